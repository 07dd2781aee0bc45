/*
 * Holds the content-type keys for option values; ConversionToolkit's initializer registers
 * converters under all of them except TEXT and UNKNOWN.
 */
package com.lansatra.mc.rjmx.flr.internal;

public final class ContentTypes
{
	public static final String DATE = "date";
	public static final String DURATION = "duration";
	public static final String BYTES = "bytes";
	public static final String MILLISECONDS = "millis";
	public static final String FILE_NAME = "filename";
	public static final String BOOLEAN = "boolean";
	public static final String TEXT = "string";
	public static final String UNKNOWN = "unknown";

}
