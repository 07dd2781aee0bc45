/*
 * Yields true only for "true" in any letter case; all other input, including null, yields false.
 */
package com.lansatra.mc.rjmx.flr.internal;

public class BooleanConverter
implements Converter
{

	@SuppressWarnings("boxing")
	public Object convert(String value)
	{
		return new Boolean(value);
	}

}
