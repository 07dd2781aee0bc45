package com.lansatra.mc.rjmx.flr.internal;

/**
 * Converter for strings.
 */
public class StringConverter implements Converter {

	/**
	 * Convert string to the value.
	 * 
	 * @param s
	 *            The string to convert.
	 * @return the value.
	 */
	public Object convert(String s) {
		// Identity conversion, so null passes through as null.
		return s;
	}

}
