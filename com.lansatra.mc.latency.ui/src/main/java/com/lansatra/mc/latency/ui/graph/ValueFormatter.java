/*
 * Turns nanosecond values into axis labels whose format depends on the span of the whole range, so
 * every label in one range uses the same pattern and unit. setRange must be called first: it maps
 * the span to an index that selects both a pattern in FORMATTING_STRINGS and a unit label in
 * UNIT_STRINGS. The two smallest indices use arithmetic instead of a date pattern. The others
 * convert to milliseconds and format through a SimpleDateFormat cached per index.
 */
package com.lansatra.mc.latency.ui.graph;

import java.text.SimpleDateFormat;
import java.util.Date;

/** 
 * A class for formatting values based on a reference range.
 * The objective is to get persistent formatting of values
 * so that we do not get the problem of showing 9, 10, .. 59 and then 0.1, 0.2.
 */
public class ValueFormatter {

	public static final long NANOSECOND = 1;
	public static final long MICROSECOND = NANOSECOND * 1000;
	public static final long MILLISECOND = MICROSECOND * 1000;
	public static final long SECOND = MILLISECOND * 1000;
	public static final long MINUTE = SECOND * 60;
	public static final long FIVE_MINUTES = MINUTE * 5;
	public static final long QUARTER_HOUR = MINUTE * 15;
	public static final long THIRD_HOUR = MINUTE * 20;
	public static final long HALF_HOUR = MINUTE * 30;
	public static final long HOURS = MINUTE * 60;
	public static final long QUARTER_DAY = HOURS * 6;
	public static final long HALF_DAY = HOURS * 12;
	public static final long DAY = HOURS * 24;
	public static final long WEEK = DAY * 7;
	public static final long MONTH = DAY * 28;
	public static final long YEAR = DAY * 365;
	
	public static final long DEFAULT_RANGE = MINUTE;
	
	/**
	 * Ascending thresholds; the chosen index is one below the first threshold that exceeds the
	 * range.
	 */
	private static final long[] RANGE_ARRAY = { 
		NANOSECOND, 
		MICROSECOND, 
		MILLISECOND, 
		SECOND,
		SECOND * 10,
		SECOND * 60 * 10,
		SECOND * 60 * 60 * 48, // 48 hour
		SECOND * 60 * 60 * 24 * 7 * 2, //2 week
		SECOND * 60 * 60 * 24 * 7 * 10, // 10 week
		MONTH,
		YEAR,
		Long.MAX_VALUE};

	private static final String[] FORMATTING_STRINGS = {
			null, 
			null, 
			"S", 
			"s:SSS", 
			"mm:ss",
			"HH:mm",
			"EEE HH:mm",
			"EEE",
			"ww",
			"MMMMM",
			"yyyy"
	};

	private static final String[] UNIT_STRINGS = {
			"(ns)", 
			"(µs)", 
			"(ms)", 
			"(s:ms)",
			"(m:s)",
			"(h:m)",
			"",
			"",
			"",
			"",
			"",
			"(week)",
			"", 
			"", 
			"", 
			""
	};

	private static SimpleDateFormat[] m_formatterArray  = new SimpleDateFormat[FORMATTING_STRINGS.length];
	long rangeToFormat;
	int currentRangeIndex;
	
	public void setRange(long rangeInNs) {
		rangeToFormat = rangeInNs;
		currentRangeIndex = getRangeIndex(rangeToFormat);
	}
	
	public String getFormattedString(long valueInNs) {
		// Indices 0 and 1 have no date pattern: index 0 shows nanoseconds within the current
		// microsecond, and index 1 shows microseconds within the current millisecond, e.g. 1234567
		// ns gives 234.
		if (currentRangeIndex<=1) {
			if (currentRangeIndex==0)
				return Long.toString(valueInNs%1000);
			else
				return Long.toString((valueInNs/1000)%1000);
		} else {
			return getFormattedString(valueInNs, currentRangeIndex);			
		}
	}
	
	public String getCurrentUnitString() {
		return getUnitString(currentRangeIndex);
	}

	String getUnitString(int rangeIndex) {
		return UNIT_STRINGS[rangeIndex]; 
	}

	/**
	 * Example: a one-minute range (60e9 ns) first falls below the ten-minute entry at i=5, giving
	 * index 4, so labels use "mm:ss" with unit "(m:s)".
	 */
	private int getRangeIndex(long range) {
		for (int i=0; i < RANGE_ARRAY.length; i++) {
			if (range < RANGE_ARRAY[i]) {
				return (i >= 1)?(i - 1): 0;
			}
		}
		return -1;
	}

	/**
	 * Formatters are built on first use and kept in the static array shared by all instances.
	 */
	private synchronized SimpleDateFormat getDateFormat(int rangeIndex) {
		if (m_formatterArray[rangeIndex]==null)
			m_formatterArray[rangeIndex] = new SimpleDateFormat(FORMATTING_STRINGS[rangeIndex]); 
		return m_formatterArray[rangeIndex];
	}

	private Date m_dateCache = new Date();
	String getFormattedString(long timeInNs, int rangeIndex) {
		// Date works in milliseconds, so the nanosecond value is divided by one million; the
		// single Date object is reused on every call.
		m_dateCache.setTime(timeInNs/1000000);
		return getDateFormat(rangeIndex).format(m_dateCache);
	}	
}
