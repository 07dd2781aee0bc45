/*
 * Tries three SimpleDateFormat patterns in turn on the same string and returns the first Date that
 * parses, or null when none does.
 */
package com.lansatra.mc.rjmx.flr.internal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateConverter
implements Converter
{
	/**
	 * Order matters: first the US-locale layout of Date.toString, then the default-locale pattern,
	 * then a year-month-day time layout.
	 */
	private static final SimpleDateFormat PARSERS[] = {
			new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US), //NON-NLS-1$
			new SimpleDateFormat(),
			new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") //NON-NLS-1$
		};
	
	
	public Object convert(String str)
	{
		new Date().toString();
		for (int i = 0; i < PARSERS.length; i++)
		{
			try
			{
				return PARSERS[i].parse(str);
			}
			catch (ParseException e)
			{
				// Ignore
			}
		}
		return null;
	}

}
