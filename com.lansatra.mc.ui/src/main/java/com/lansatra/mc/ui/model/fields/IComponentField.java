package com.lansatra.mc.ui.model.fields;

/**
 * A field made of several column fields.
 */
public interface IComponentField {
	Field[] getChildren();
}
