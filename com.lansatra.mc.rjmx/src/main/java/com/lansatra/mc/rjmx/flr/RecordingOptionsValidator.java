/*
 * Checks one value against option metadata by trying the conversion that metadata calls for, and
 * keeps a message when it fails.
 */
package com.lansatra.mc.rjmx.flr;

import com.lansatra.mc.rjmx.flr.internal.ConversionException;
import com.lansatra.mc.rjmx.flr.internal.ConversionToolkit;

public final class RecordingOptionsValidator {
	private final Object value;
	private final OptionMetadata metadata;
	private String errorMessage;
	
	public RecordingOptionsValidator(Object value, OptionMetadata metadata) {
		if(metadata == null) {
			throw new NullPointerException("Can not create validator with null metadata!"); //$NON-NLS-1$
		}
		this.value = value;
		this.metadata = metadata;
	}
	
	public boolean isValid() {
		// A null value counts as valid without any conversion.
		if(value == null) {
			return true;
		}
		try {
			ConversionToolkit.convert(metadata, value);
		} catch (ConversionException e) {
			// errorMessage stays null until a failed check sets it, so getErrorMessage only has
			// content after isValid returns false.
			errorMessage = new StringBuffer("Class is of the wrong type! \n") //$NON-NLS-1$
				.append(e.getMessage()).toString();
			return false;
		}
		
		return true;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
}
