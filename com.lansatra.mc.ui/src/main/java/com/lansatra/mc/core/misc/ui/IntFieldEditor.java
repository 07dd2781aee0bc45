package com.lansatra.mc.core.misc.ui;

import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * An editor of an int value in a range.
 */
public class IntFieldEditor extends IntegerFieldEditor {
	public IntFieldEditor(String name, String labelText, Composite parent) {
		super(name, labelText, parent);
	}
}
