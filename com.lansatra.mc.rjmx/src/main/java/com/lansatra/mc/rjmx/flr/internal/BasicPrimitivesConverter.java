/*
 * Picks a parser once, at construction, from the target wrapper class, then forwards every string
 * to it. Double, Long and Integer use their own valueOf parsers, while String and Boolean reuse
 * the standalone converters.
 */
package com.lansatra.mc.rjmx.flr.internal;

public class BasicPrimitivesConverter
implements Converter
{
	private final Converter converter;

	
	private static final class DoubleConverter
	implements Converter
	{

		@SuppressWarnings("boxing")
		public Object convert(String value)
		{
			return Double.valueOf(value);
		}

	}

	private static final class LongConverter
	implements Converter
	{
        public Object convert(String value)
		{
			return Long.valueOf(value);
		}

	}

	private static final class IntegerConverter
	implements Converter
	{

		@SuppressWarnings("boxing")
		public Object convert(String value)
		{
			return Integer.valueOf(value);
		}

	}

	@SuppressWarnings("boxing")
	public BasicPrimitivesConverter(Class<?> type)
	{
		// Classes are compared by identity, so primitive classes such as long.class, and any type
		// outside these five, leave the delegate null.
		Converter result = null;
		if (type == java.lang.Double.class) {
			result = new DoubleConverter();
		}
		else if (type == java.lang.Long.class) {
			result = new LongConverter();
		}
		else if (type == java.lang.String.class) {
			result = new StringConverter();
		}
		else if (type == java.lang.Integer.class) {
			result = new IntegerConverter();
		}
		else if (type == java.lang.Boolean.class) {
			result = new BooleanConverter();
		}
		converter = result;
	}

	public Object convert(String value)
	{
		return converter.convert(value);
	}

}
