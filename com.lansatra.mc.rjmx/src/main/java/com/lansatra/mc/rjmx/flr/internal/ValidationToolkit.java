/*
 * Validates a map of recording option values keyed by option name, looking up each key's metadata
 * through RecordingOptionsToolkit and checking the value with a RecordingOptionsValidator.
 */
package com.lansatra.mc.rjmx.flr.internal;

import com.lansatra.mc.rjmx.flr.OptionMetadata;
import com.lansatra.mc.rjmx.flr.RecordingOptionsValidator;

import java.util.Iterator;
import java.util.Map;

/**
 * Tool kit containing helping methods for validation
 */
public final class ValidationToolkit {
	public static String validate(Map map) throws IllegalArgumentException {
		String message = ""; //$NON-NLS-1$

		for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			Object value = map.get(key);
			String error = validate(RecordingOptionsToolkit
					.getRecordingOptionMetadata(key), value);
			if (error != null) {
				message = new StringBuffer().append(message).append(error)
						.append("\n").toString(); //$NON-NLS-1$
			}
		}
		// Each error message is followed by a newline; an empty map, or one with no errors, gives
		// null rather than an empty string.
		return message.length() == 0 ? null : message;
	}

	private static String validate(OptionMetadata metadata, Object value) {
		RecordingOptionsValidator validator = new RecordingOptionsValidator(
				value, metadata);		
		if (!validator.isValid()) {
			return validator.getErrorMessage();
		}
		return null;
	}
}
