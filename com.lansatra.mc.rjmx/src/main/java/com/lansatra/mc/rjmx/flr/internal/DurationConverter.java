/*
 * Parses a duration such as "30 s" into milliseconds: a leading integer, which may be negative,
 * multiplied by a factor chosen from the unit suffix.
 */
package com.lansatra.mc.rjmx.flr.internal;

public class DurationConverter
implements Converter
{
	private static final long MILLIS = 1;
	private static final long SECOND = 1000;
	private static final long MINUTE = SECOND * 60;
	private static final long HOUR = MINUTE * 60;
	private static final long DAY = HOUR * 24;


	/**
	 * " 30 s" trims to "30 s" and splits into "30" and "s", giving 30 * 1000 = 30000; "-5m" gives
	 * -300000. Empty input, or text with no leading digits, throws a runtime exception from charAt
	 * or Long.decode.
	 */
	public Object convert(String value)
	{
		String temp = value.trim();
		String number = getNumber(temp);
		String ending = temp.substring(number.length()).trim();
		return Long.decode(number).longValue() * getFactor(ending);
	}

	/**
	 * Suffixes must match exactly and in lower case; an empty or unknown suffix such as "min"
	 * falls back to milliseconds.
	 */
	private long getFactor(String ending)
	{
		if (ending.equals("ms")) //NON-NLS-1$
		{
			return MILLIS;
		}
		if (ending.equals("s")) //NON-NLS-1$
		{
			return SECOND;
		}
		if (ending.equals("m")) //NON-NLS-1$
		{
			return MINUTE;
		}
		if (ending.equals("h")) //NON-NLS-1$
		{
			return HOUR;
		}
		if (ending.equals("d")) //NON-NLS-1$
		{
			return DAY;
		}
		return MILLIS;
	}

	private String getNumber(String value)
	{
		String temp = value;
		String result = ""; //NON-NLS-1$
		if (temp.charAt(0) == '-' && temp.length() > 1
			&& Character.isDigit(temp.charAt(1)))
		{
			result = "-"; //NON-NLS-1$
			temp = temp.substring(1);
		}
		for (int i = 0; i < temp.length(); i++)
		{
			if (!Character.isDigit(temp.charAt(i)))
			{
				break;
			}
			result = result + temp.charAt(i);
		}
		return result;
	}
}
