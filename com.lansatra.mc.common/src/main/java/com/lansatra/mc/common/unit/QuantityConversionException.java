package com.lansatra.mc.common.unit;

import com.lansatra.mc.common.util.Messages;

import java.text.MessageFormat;

/**
 * Thrown when a text cannot be turned into a quantity, e.g. "12 MB" or "5 s". The message says
 * what was wrong and gives a prototype of valid input.
 */
public final class QuantityConversionException extends Exception {

	private static final long serialVersionUID = 1L;

	private QuantityConversionException(String messageKey, String input, String prototype) {
		super(MessageFormat.format(Messages.getString(messageKey), input, prototype));
	}

	/**
	 * The input is no number followed by a unit.
	 */
	public static QuantityConversionException unparsable(String input, String prototype) {
		return new QuantityConversionException(Messages.QuantityConversionException_UNPARSEABLE_MSG, input, prototype);
	}

	/**
	 * The input is a number without a unit.
	 */
	public static QuantityConversionException noUnit(String input, String prototype) {
		return new QuantityConversionException(Messages.QuantityConversionException_NO_UNIT_MSG, input, prototype);
	}

	/**
	 * The unit of the input is not known.
	 */
	public static QuantityConversionException unknownUnit(String unit, String prototype) {
		return new QuantityConversionException(Messages.QuantityConversionException_UNKNOWN_UNIT_MSG, unit, prototype);
	}

	/**
	 * The input is smaller than the smallest step that can be stored, given as ulp.
	 */
	public static QuantityConversionException belowPrecision(String input, String ulp) {
		return new QuantityConversionException(Messages.QuantityConversionException_TOO_SMALL_MAGNITUDE_MSG, input, ulp);
	}
}
