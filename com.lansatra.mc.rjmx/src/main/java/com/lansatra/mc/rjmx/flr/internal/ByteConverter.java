/*
 * Decodes with Long.decode, so "1024", "0x400" and "02000" all give 1024L.
 */
package com.lansatra.mc.rjmx.flr.internal;

public class ByteConverter
implements Converter
{

	
	public Object convert(String value)
	{
		return Long.decode(value);
	}

}
