/*
 * Adds nothing to Field but a constructor passing the column index on.
 */
package com.lansatra.mc.ui.model.fields;

public class StringField extends Field {
	public StringField(int index) {
		super(index);
	}
}
