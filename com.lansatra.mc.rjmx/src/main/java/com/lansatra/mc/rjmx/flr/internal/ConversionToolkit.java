/*
 * Turns option values into typed objects through two static registries of Converter instances, one
 * keyed by content-type string and one by Class. Lookup by option metadata tries the content type
 * first and falls back to the class. A class with no registered entry gets a new
 * BasicPrimitivesConverter on each call. The initializer fills only the content-type table, so the
 * class table stays empty until addConverter is called.
 */
package com.lansatra.mc.rjmx.flr.internal;

import com.lansatra.mc.rjmx.flr.OptionMetadata;

import java.util.HashMap;
import java.util.Map;

public final class ConversionToolkit
{
	private static final String STRING_NAME = String.class.getName(); 
	private static final Map convertersByContent;
	private static final Map convertersByType;
	
	public static Converter getConverter(String string)
	{
		return (Converter) convertersByContent.get(string);
	}

	public static Converter getConverter(Class<?> type)
	{
		Converter converter = (Converter) convertersByType.get(type);
        if (converter == null) {
			converter = new BasicPrimitivesConverter(type);
		}
		return converter;
	}

	public static final void addConverter(String name, Converter converter)
	{
		convertersByContent.put(name, converter);
	}

	public static final void addConverter(Class<?> type, Converter converter)
	{
		convertersByType.put(type, converter);
	}

	/**
	 * A content type with no entry, including null, returns null from the map, which triggers the
	 * fallback to the option's class.
	 */
	public static Converter getConverter(OptionMetadata metadata)
	{
		Converter converter = getConverter(metadata.getContentType());
        if (converter == null) {
			converter = getConverter(metadata.getType());
		}
		return converter;
	}

	/**
	 * A null value returns null. A String aimed at a non-string option type is parsed; for
	 * example, "10s" for a Long option with the duration content type becomes 10000. A value whose
	 * class is the option type or a supertype of it is returned unchanged. Anything else, such as
	 * an Integer for a Long option, throws.
	 */
	public static Object convert(OptionMetadata metadata, Object value)
		throws ConversionException
	{
        if (value == null) {
			return null;
		}
		// Classes are compared by name, so a String for a String option skips parsing and is
		// passed through by the next branch.
		if (value.getClass().getName().equals(STRING_NAME)
			&& !metadata.getType().getName().equals(STRING_NAME)) {
			return getConverter(metadata).convert((String) value);
		}
        else if (value.getClass().isAssignableFrom(metadata.getType())) {
			return value;
		}
		else {
			throw new ConversionException("Can only convert from string!");
		}
	}

	static
	{
		convertersByContent = new HashMap();
		convertersByType = new HashMap();
		addConverter(ContentTypes.DATE, new DateConverter());
		addConverter(ContentTypes.BYTES, new ByteConverter());
		addConverter(ContentTypes.DURATION, new DurationConverter());
		addConverter(ContentTypes.BOOLEAN, new BooleanConverter());
		addConverter(ContentTypes.FILE_NAME, new StringConverter());
		// Milliseconds reuse the decoding converter, so the number is taken as is, with no unit
		// scaling.
		addConverter(ContentTypes.MILLISECONDS, new ByteConverter());
	}
}
