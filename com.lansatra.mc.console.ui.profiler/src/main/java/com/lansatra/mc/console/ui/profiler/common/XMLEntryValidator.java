/*
 * Validates template names typed into input dialogs: the text must be non-empty and contain only
 * letters, digits and spaces; it returns an error message or null.
 */
package com.lansatra.mc.console.ui.profiler.common;

import org.eclipse.jface.dialogs.IInputValidator;

public class XMLEntryValidator implements IInputValidator {
	public String isValid(String newText) {
		int len = newText.length();
		if (len == 0) {
			return Messages.XMLEntryValidator_ERROR_MUST_BE_AT_LEAST_ONE_CHARACTER;
		}
		if(!isLetter(newText)) {
			return Messages.XMLEntryValidator_ERROR_MUST_CONSIST_OF_ALPHANUMERIC_CHARACTERS; 
		}

		// input must be ok
		return null;
	}

	private boolean isLetter(String s) {
		int n = s.length();
		for (int i = 0; i < n; ++i) {
			char c = s.charAt(i);
			// Spaces are accepted, so "my template 2" passes while "a-b" fails.
			if (!Character.isLetterOrDigit(c) && c != ' ')
				return false;
		}

		if (n > 0) {
			return true;
		}
		return false;
	}
}
