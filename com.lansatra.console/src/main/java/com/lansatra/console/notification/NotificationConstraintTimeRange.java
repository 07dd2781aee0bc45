package com.lansatra.console.notification;

import com.lansatra.console.util.TimeEntry;
import com.lansatra.mc.common.xml.XmlToolkit;

import java.util.Date;

import org.w3c.dom.Element;

/**
 * A notification constraint for time of day, with a resolution
 * of minutes.
 * 
 */
public class NotificationConstraintTimeRange extends AbstractNotificationConstraint {

	// The XML attribute for storing the from time.
	private static final String XML_ELEMENT_TIME_FROM = "time_from";
	// The XML attribute for storing the to time.
	private static final String XML_ELEMENT_TIME_TO = "time_to";
	
	public static final String NAME = "Time span";
	public static final String DESCRIPTION = "A constraint that allows notification only if the issue " +
			"time of the event was within the time boundary (inclusive).";
	
	private TimeEntry m_timeFrom;
	private TimeEntry m_timeTo;
	
	/**
	 * The default constructor. Defaults to
	 * 7am-6pm.
	 *
	 */
	public NotificationConstraintTimeRange() {
		// Both bounds are inclusive, so an event issued at exactly 18:00 still passes.
		this(7, 0, 18, 0);
	}
	
	public NotificationConstraintTimeRange(Date from, Date to) {
		m_timeFrom = new TimeEntry(from);
		m_timeTo = new TimeEntry(to);
	}
	
	/**
	 * Constructor allowing details of the rule to be set
	 * directly.
	 * 
	 * @param fromHour the from-hour (24 hour clock)
	 * @param fromMinutes the from-minutes
	 * @param toHour the to-hour
	 * @param toMinutes the to-minutes
	 */
	public NotificationConstraintTimeRange(int fromHour, int fromMinutes,
			int toHour, int toMinutes) {
		m_timeFrom = new TimeEntry(fromHour, fromMinutes);
		m_timeTo = new TimeEntry(toHour, toMinutes);
	}
	
	/**
	 * Performs the validation, using the issue time of the event (as
	 * per {@link NotificationEvent#getCreationTime()} to determine
	 * the validity).
	 */
	public boolean validate(NotificationEvent e) {
		// The event's creation time is checked, not the time validation runs, so an event handled
		// late is judged by when it was issued.
		return validateTime(e.getCreationTime());
	}
	
	/**
	 * Validates that the time given is valid per this filter.
	 * 
	 * @param validationDate the Date to validate.
	 * @return <code>true</code> iff valid.
	 */
	private boolean validateTime(Date validationDate) {
		// A from time after the to time means a range across midnight, so meeting either bound
		// suffices. For example, 22:00 to 06:00 accepts 23:30 and 05:00 but rejects 12:00. Equal
		// bounds accept only that single minute.
		TimeEntry now = new TimeEntry(validationDate);
		
		// IF the from time is less than or equals to the to time,
		// we have a time boundary that ends on the same day within
		// the same day.
		if (getTimeFrom().beforeOrEquals(getTimeTo())) {
			// The from time and to time are just normal
			// time boundaries on the same day.
			if (now.afterOrEquals(getTimeFrom()) && now.beforeOrEquals(getTimeTo()))
				return true;
			else
				return false;
		} else {
			// In this case, the time boundary crosses a date
			// change. Therefore, it is enough if it is after 
			// from or before to only.
			if (now.afterOrEquals(getTimeFrom()) || now.beforeOrEquals(getTimeTo()))
				return true;
			else
				return false;
		}
	}

	/**
	 * Returns the lowest accepted time, i.e. beyond which
	 * notification will be accepted.
	 * 
	 * @return the time entry.
	 */
	public TimeEntry getTimeFrom() {
		return m_timeFrom;
	}

	/**
	 * Sets the lowest accepted time, i.e. beyond which
	 * notification will be accepted
	 * 
	 * @param timeFrom the time entry to set.
	 */
	public void setTimeFrom(TimeEntry timeFrom) {
		// The entry is taken as is. A from time later than the to time is allowed and gives a
		// range across midnight.
		this.m_timeFrom = timeFrom;
	}

	/**
	 * Returns the highest accepted time, i.e. before which
	 * notification will be accepted
	 * 
	 * @return the time entry.
	 */
	public TimeEntry getTimeTo() {
		return m_timeTo;
	}

	/**
	 * Sets the highest accepted time, i.e. before which
	 * notification will be accepted
	 * 
	 * @param timeTo the time entry to set.
	 */
	public void setTimeTo(TimeEntry timeTo) {
		this.m_timeTo = timeTo;
	}
	
	public String getName() {
		return NAME;
	}
	
	public String getDescription() {
		return DESCRIPTION;
	}
	
	public String getExtendedInfo() {
		StringBuffer buf = new StringBuffer();
		buf.append(super.getExtendedInfo());
		buf.append(" From = ");
		buf.append(getTimeFrom());
		buf.append(" To = ");
		buf.append(getTimeTo());
		return buf.toString();
	}
	
	/**
	 * Loads the settings for the constraint from XML.
	 * 
	 * @param node the constraint element, containing a start and end time.
	 */
	public void initializeFromXml(Element node) {
		
		// A missing attribute yields null, which is passed on to TimeEntry as it is.
		String fromTime = XmlToolkit.getSetting(node, XML_ELEMENT_TIME_FROM, null);
		String toTime = XmlToolkit.getSetting(node, XML_ELEMENT_TIME_TO, null);

		setTimeFrom(new TimeEntry(fromTime));
		setTimeTo(new TimeEntry(toTime));
		
	}

	/**
	 * Saves the constraint settings to XML.
	 * 
	 * @param constraintNode the node containing times.
	 */
	public void exportToXml(Element constraintNode) {
		
		// These strings are read back through TimeEntry(String) in initializeFromXml, so the text
		// form and the parsing must stay in step.
		XmlToolkit.setSetting(constraintNode, XML_ELEMENT_TIME_FROM, getTimeFrom().toString());
		XmlToolkit.setSetting(constraintNode, XML_ELEMENT_TIME_TO, getTimeTo().toString());
		
	}
	
}
