/*
 * Holds a time of day as an hour and a minute. It can be built from two ints, from an "H:M"
 * string, or from a Date read through a GregorianCalendar in the default time zone. Entries are
 * compared by hour first, then by minute, and the date is ignored.
 */
package com.lansatra.console.util;

import java.util.Date;
import java.util.GregorianCalendar;

public class 
TimeEntry {

	private int m_hour;
	private int m_minute;
	
	public 
	TimeEntry (int hour, int minute) {
		this.m_hour = hour;
		this.m_minute = minute;
	}
	
	public 
	TimeEntry(String hourMinute) {
		// Splits at the first colon, so "9:05" gives hour 9 and minute 5; a string without a colon
		// makes substring throw.
		String hour = hourMinute.substring(0, hourMinute.indexOf(":"));
		String minute = hourMinute.substring(hourMinute.indexOf(":")+1);
		m_hour = Integer.parseInt(hour);
		m_minute = Integer.parseInt(minute);
	}

	public 
	TimeEntry(Date time) {
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(time);
		this.m_hour = cal.get(GregorianCalendar.HOUR_OF_DAY);
		this.m_minute = cal.get(GregorianCalendar.MINUTE);
	}

	/**
	 * Creates a TimeEntry rounded up to the next five-minute mark.
	 * @param time
	 */
	public static TimeEntry 
	createRoundedTimeEntry (Date time) {

		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(time);
		int hour = cal.get(GregorianCalendar.HOUR_OF_DAY);
		int minute = cal.get(GregorianCalendar.MINUTE);
		// find rounded interval
		int minuteDiff = minute % 5;
		if (minuteDiff != 0) {
			int minutesToAdd = 5 - minuteDiff;
			return new TimeEntry(new Date(time.getTime() + minutesToAdd * 60 * 1000));
		}
		else {
			return new TimeEntry(hour , minute);
		}
	}

	public int
	getHour() {
		return this.m_hour;
	}
	
	public int
	getMinute() {
		return this.m_minute;
	}
	
	public boolean
	afterOrEquals(TimeEntry time) {
		return !before(time);
	}
	
	public boolean 
	before(TimeEntry time) {
		// The comparison is strict: 9:30 is before 10:00, but 10:00 is not before 10:00.
		if (this.m_hour < time.m_hour) {
			return true;
		}
		else if (this.m_hour == time.m_hour) {
			if (this.m_minute < time.m_minute) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}
	
	public boolean
	equalsTime(TimeEntry time) {
		
		if (this.m_hour == time.m_hour && this.m_minute == time.m_minute) {
			return true;
		}
		else {
			return false;
		}
	}

	public boolean
	beforeOrEquals(TimeEntry time) {
		
		if (before(time) || equalsTime(time)){
			return true;
		}
		else {
			return false;
		}
	}
	
	public String
	toString() {
		return new StringBuffer().append(m_hour).append(":").append(padInt(m_minute)).toString();
	}

	private static String 
	padInt(int i) {
		// Only one-digit values get a leading zero, so toString gives "9:05" while the hour is
		// left unpadded.
		String tmp = String.valueOf(i);
		if (tmp.length() == 1) {
			return new StringBuffer("0").append(tmp).toString();
		}
		else return tmp;
	}
	
}
