package com.lansatra.console.notification;

import com.lansatra.mc.common.xml.XmlToolkit;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

import org.w3c.dom.Element;

/**
 * @see com.lansatra.console.notification.AbstractNotificationConstraint
 * This class is a notification constraint that disallows activation of 
 * registered actions if the notification event occurred on a specific 
 * day of the week.
 */
public class NotificationConstraintDayOfWeek extends AbstractNotificationConstraint {
	private static final String XML_ELEMENT_VALID_WEEKDAYS = "valid_weekdays";

	public static final String NAME = "Day of week";
	public static final String DESCRIPTION = "A constraint that allows notification only if the issue day of the event is one of the allowed days.";

	// Indices of the days in the valid days array.
	public final static int MONDAY = 0;
	public final static int TUESDAY = 1;
	public final static int WEDNESDAY = 2;
	public final static int THURSDAY = 3;
	public final static int FRIDAY = 4;
	public final static int SATURDAY = 5;
	public final static int SUNDAY = 6;
	
	/**
	 * Seven flags indexed MONDAY (0) to SUNDAY (6). This differs from Calendar numbering, where
	 * SUNDAY is 1, and validate translates between them.
	 */
	private boolean[] m_validDays;
	private GregorianCalendar m_calendar;

	/**
	 * Creates a new NotificationConstraintDayOfWeek. Monday is bit 0, Tuesday is
	 * bit 1 and so forth.
	 * This method is used by the model tree for instance, to instantiate the object before changing
	 * the parameters to meet the needs.
	 */
	public NotificationConstraintDayOfWeek() {
		// All days start false, so a new instance rejects every event until days are set. The XML
		// default enables all days instead.
		m_validDays = new boolean[7];
		m_calendar = new GregorianCalendar();
	}
	
	/**
	 * Creates a new NotificationConstraintDayOfWeek with user specified settings.
	 * Monday is bit 0, Tuesday is bit 1 and so forth.
	 * @param validDays The bit array with valid/invalid days
	 */	
	public NotificationConstraintDayOfWeek(boolean[] validDays) {
		this();
		// The array must have exactly 7 entries. Values are copied, so later changes to the
		// caller's array have no effect.
		if (validDays.length != m_validDays.length) 
			throw new IllegalArgumentException("The bit array must be 7 booleans long!");
		for (int i = 0; i < m_validDays.length; i++) {
			m_validDays[i] = validDays[i];
		}
	}
	
	public void setValidDay(int day, boolean valid) {
		// day must be 0-6; other values throw ArrayIndexOutOfBoundsException.
		m_validDays[day] = valid;
	}
	
	public boolean isValidDay(int day) {
		return m_validDays[day];
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.lansatra.console.notification.NotificationConstraint#validate(com.lansatra.console.notification.NotificationEvent)
	 */
	public boolean validate(NotificationEvent e) {
		// The day of week is evaluated in the calendar's (default) time zone.
		m_calendar.setTime(e.getCreationTime());
		// Maps Calendar constants to this class's indices. The default branch is not reached for
		// GregorianCalendar values.
		switch(m_calendar.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SUNDAY:    return m_validDays[NotificationConstraintDayOfWeek.SUNDAY];
			case Calendar.MONDAY:    return m_validDays[NotificationConstraintDayOfWeek.MONDAY];
			case Calendar.TUESDAY:   return m_validDays[NotificationConstraintDayOfWeek.TUESDAY];
			case Calendar.WEDNESDAY: return m_validDays[NotificationConstraintDayOfWeek.WEDNESDAY];
			case Calendar.THURSDAY:  return m_validDays[NotificationConstraintDayOfWeek.THURSDAY];
			case Calendar.FRIDAY:    return m_validDays[NotificationConstraintDayOfWeek.FRIDAY];
			case Calendar.SATURDAY:  return m_validDays[NotificationConstraintDayOfWeek.SATURDAY];
			default: throw new IllegalArgumentException("Error in validation routine!");
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.lansatra.console.notification.Describable#getName()
	 */
	public String getName() {
		return NAME;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lansatra.console.notification.Describable#getDescription()
	 */
	public String getDescription() {
		return DESCRIPTION;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.lansatra.console.notification.AbstractNotificationConstraint#getExtendedInfo()
	 */
	public String getExtendedInfo() {
		StringBuffer buf = new StringBuffer();
		buf.append(super.getExtendedInfo()); 
		buf.append(" valid days = [");
		for (int i = 0; i < m_validDays.length; i++) {
			// Output looks like "[ 1 0 0 0 1 0 0 ]" for Monday and Friday only.
			if (m_validDays[i]) buf.append(" 1");
			else buf.append(" 0");
		}
		buf.append(" ]");
		return buf.toString();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lansatra.console.notification.NotificationConstraint#initializeFromXml(org.w3c.dom.Element)
	 */
	public void initializeFromXml(Element node) {
		// When the setting is missing, all seven days are valid.
		String validDays = XmlToolkit.getSetting(node, XML_ELEMENT_VALID_WEEKDAYS, "true, true, true, true, true, true, true");
		setValidDays(validDays);
	}

	/*
	 * (non-Javadoc)
	 * @see com.lansatra.console.notification.AbstractNotificationConstraint#exportToXml(org.w3c.dom.Element)
	 */
	public void exportToXml(Element constraintNode) {
		XmlToolkit.setSetting(constraintNode, XML_ELEMENT_VALID_WEEKDAYS, getValidDaysAsString());
	}
	
	// Convenient methods
	
	/**
	 * Iterates over the m_validDays array and returns the valid days as a comma
	 * separated list.
	 * @return The valid days as a comma separated list
	 */
	private String getValidDaysAsString() {
		// For example, Monday and Friday only gives "true,false,false,false,true,false,false".
		// Export writes no spaces, but import trims tokens, so both forms parse.
		String weekString = "";
		for (int i = 0; i < m_validDays.length; i++) {
			if (m_validDays[i]) weekString += "true,";
			else weekString += "false,";
		}
		// Cut the last comma
		weekString = weekString.substring(0, weekString.lastIndexOf(","));
		return weekString;
	}
	
	private void setValidDays(String weekDays) {
		StringTokenizer tokenizer = new StringTokenizer(weekDays, ",");
		// Tokens past the seventh are ignored, and with fewer than seven tokens the remaining days
		// keep their values. Any token other than "true", ignoring case, reads as false.
		for (int index = 0; tokenizer.hasMoreTokens() && index < 7; index++) {
			setValidDay(index, Boolean.valueOf(tokenizer.nextToken().trim()).booleanValue());
		}
	}
	
	
}
