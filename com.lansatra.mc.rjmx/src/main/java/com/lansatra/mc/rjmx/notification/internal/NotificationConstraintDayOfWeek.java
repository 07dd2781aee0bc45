/*
 * Rule constraint that passes a notification event only when the weekday of its creation time is
 * marked allowed in a seven-entry table indexed Monday = 0 through Sunday = 6. The no-argument
 * constructor leaves the table all false. It can also be copied from a caller's array, changed one
 * day at a time with setValidDay, or read from XML as a comma-separated list of "true"/"false"
 * words; exportToXml writes it back in that same list form.
 */
package com.lansatra.mc.rjmx.notification.internal;

import com.lansatra.mc.common.xml.XmlToolkit;
import com.lansatra.mc.rjmx.notification.NotificationEvent;
import com.lansatra.mc.rjmx.subscription.internal.IDescribable;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

import org.w3c.dom.Element;

public final class NotificationConstraintDayOfWeek extends
		AbstractNotificationConstraint implements IDescribable {

	private static final String XML_ELEMENT_VALID_WEEKDAYS = "valid_weekdays";
	
	public final static String NAME = "Day of week";
	public final static String DESCRIPTION = "A constraint that allows notification only if the issue day of the "
			+ "event is one of the allowed days.";

	public final static int MONDAY = 0;
	public final static int TUESDAY = 1;
	public final static int WEDNESDAY = 2;
	public final static int THURSDAY = 3;
	public final static int FRIDAY = 4;
	public final static int SATURDAY = 5;
	public final static int SUNDAY = 6;

	private boolean[] m_validDays = new boolean[7];

	private GregorianCalendar m_calendar = new GregorianCalendar();

	public NotificationConstraintDayOfWeek() {
		super();
	}

	public NotificationConstraintDayOfWeek(boolean[] validDays) {
		super();
		if (validDays.length != m_validDays.length) {
			throw new IllegalArgumentException(
					"The bit array must be 7 booleans long!");
		}
		// The values are copied rather than the array kept, so later changes to the caller's array
		// do not affect this constraint.
		for (int i = 0; i < m_validDays.length; i++) {
			m_validDays[i] = validDays[i];
		}
	}

	public void setValidDay(int day, boolean valid) {
		m_validDays[day] = valid;
	}

	public boolean isValidDay(int day) {
		return m_validDays[day];
	}

	public boolean isValid(NotificationEvent e) {
		m_calendar.setTime(e.getCreationTime());
		// Calendar numbers the days Sunday = 1 through Saturday = 7, while the table starts at
		// Monday, so each case remaps; for example Calendar.SUNDAY reads index 6. The weekday is
		// taken in the calendar's default time zone.
		switch (m_calendar.get(Calendar.DAY_OF_WEEK)) {
		case (Calendar.SUNDAY):
			return m_validDays[SUNDAY];
		case (Calendar.MONDAY):
			return m_validDays[MONDAY];
		case (Calendar.TUESDAY):
			return m_validDays[TUESDAY];
		case (Calendar.WEDNESDAY):
			return m_validDays[WEDNESDAY];
		case (Calendar.THURSDAY):
			return m_validDays[THURSDAY];
		case (Calendar.FRIDAY):
			return m_validDays[FRIDAY];
		case (Calendar.SATURDAY):
			return m_validDays[SATURDAY];
		default:
			throw new IllegalArgumentException("Error in validation routine!");

		}
	}

	public String getName() {
		return NAME;
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	public String getExtendedInfo() {
		StringBuffer buf = new StringBuffer();
		buf.append(" valid days = [");
		for (int i = 0; i < m_validDays.length; i++) {
			if (m_validDays[i]) {
				buf.append(" 1");
			} else {
				buf.append(" 0");
			}
		}
		buf.append(" ]");
		
		return buf.toString();
	}

	public void initializeFromXml(Element node) {
		String validDays = XmlToolkit.getSetting(node, XML_ELEMENT_VALID_WEEKDAYS, "true, true, true, true, true, true, true");
		setValidDays(validDays);
	}
	
	public void exportToXml(Element constraintNode) {
		XmlToolkit.setSetting(constraintNode, XML_ELEMENT_VALID_WEEKDAYS, getValidDaysAsString());
	}

	private String getValidDaysAsString() {
		String weekString = "";
		for (int i = 0; i < m_validDays.length; i++) {
			if (m_validDays[i]) {
				weekString = new StringBuffer(weekString).append("true,").toString();
			} else {
				weekString = new StringBuffer(weekString).append("false,").toString();
			}
		}
		// Each day adds a word and a comma, so the last comma is cut off, giving for example
		// "true,false,true,true,true,true,false".
		return weekString.substring(0, weekString.lastIndexOf(","));
	}
	
	private void setValidDays(String weekDays) {
		StringTokenizer tokenizer = new StringTokenizer(weekDays, ",");
		int index = 0;
		// Tokens are trimmed, which lets the default with spaces after the commas parse; any word
		// other than "true" in some letter case becomes false. Fewer than seven tokens leave the
		// remaining days unchanged, and extra tokens are ignored.
		while (tokenizer.hasMoreTokens() && index < 7) {
			String day = tokenizer.nextToken().trim();
			setValidDay(index, Boolean.valueOf(day).booleanValue());
			index++;
		}		
	}
}
