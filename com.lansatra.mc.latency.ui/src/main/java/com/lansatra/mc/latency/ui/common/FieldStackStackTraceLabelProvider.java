/*
 * Supplies label text for stack trace elements. Methods are formatted through the Field given at
 * construction, threads show their thread name, and any other element gets null.
 */
package com.lansatra.mc.latency.ui.common;

import com.lansatra.mc.common.IMCMethod;
import com.lansatra.mc.common.IMCThread;
import com.lansatra.mc.core.misc.StackTraceLabelProvider;
import com.lansatra.mc.ui.model.fields.Field;

/**
 * A label provider for stack traces using fields.
 */
public class FieldStackStackTraceLabelProvider extends StackTraceLabelProvider {
	private Field m_methodField;

	public FieldStackStackTraceLabelProvider(Field methodField) {
		m_methodField = methodField;
	}

	public String getText(Object element) {
		if (element instanceof IMCMethod) {
			// Delegates to the field, so method labels follow whatever formatting that Field
			// applies.
			return m_methodField.formatObject(element);
		} else if (element instanceof IMCThread) {
			IMCThread thread = (IMCThread) element;
			return thread.getThreadName();
		}
		return null;
	}
}
