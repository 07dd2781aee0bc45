/*
 * Formats a column's thread values by name, trying IMCThread before Thread and leaving any other
 * value to the formatting of Field.
 */
package com.lansatra.mc.ui.model.fields;

import com.lansatra.mc.common.IMCThread;

/**
 * A column of threads, shown with their names.
 */
public class ThreadField extends Field {
	public ThreadField(int index) {
		super(index);
	}

	@Override
	public String formatObject(Object object) {
		if (object instanceof IMCThread) {
			return ((IMCThread) object).getThreadName();
		}
		if (object instanceof Thread) {
			return ((Thread) object).getName();
		}
		return super.formatObject(object);
	}
}
