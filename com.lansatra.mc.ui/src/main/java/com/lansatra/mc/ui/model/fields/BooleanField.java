/*
 * Formats Boolean values with localized true/false texts, copies them as plain Java text, and
 * parses filter text back to a Boolean.
 */
package com.lansatra.mc.ui.model.fields;

import java.text.ParseException;

/**
 * A column of Booleans, shown with the texts of {@link Messages}.
 */
public class BooleanField extends Field {
	public BooleanField(int index) {
		super(index);
	}

	@Override
	public String formatObject(Object object) {
		if (object instanceof Boolean) {
			return ((Boolean) object).booleanValue() ? Messages.BooleanField_STRING_VALUE_TRUE
					: Messages.BooleanField_STRING_VALUE_FALSE;
		}
		return super.formatObject(object);
	}

	@Override
	public String formatForClipboard(Object object) {
		// The clipboard gets the toString form, e.g. "true", whatever the localized texts are;
		// null becomes an empty string.
		return object == null ? "" : object.toString(); //$NON-NLS-1$
	}

	@Override
	public Object parseValue(String text) throws ParseException {
		String trimmed = text.trim();
		// Both the Java spelling and the localized text are accepted, trimmed and ignoring case;
		// any other text fails at position 0.
		if (trimmed.equalsIgnoreCase(Boolean.TRUE.toString())
				|| trimmed.equalsIgnoreCase(Messages.BooleanField_STRING_VALUE_TRUE)) {
			return Boolean.TRUE;
		}
		if (trimmed.equalsIgnoreCase(Boolean.FALSE.toString())
				|| trimmed.equalsIgnoreCase(Messages.BooleanField_STRING_VALUE_FALSE)) {
			return Boolean.FALSE;
		}
		throw new ParseException(text, 0);
	}
}
