package com.lansatra.console.notification;

import com.lansatra.console.model.ConsoleModel;
import com.lansatra.mc.common.xml.XmlToolkit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Element;

/**
 * This class is a notification constraint that disallows activation of 
 * registered actions if the notification event occurred outside a specific 
 * date span. The span is inclusive, meaning that if the date is equal to the
 * "from"-date, the event is valid.
 */
public class NotificationConstraintDateRange extends AbstractNotificationConstraint {
	private static final String XML_ELEMENT_DATE_FROM = "date_from";
	private static final String XML_ELEMENT_DATE_TO = "date_to";

	public static final String NAME = "Date span";
	public static final String DESCRIPTION = "A constraint that allows notification only if the issue date of the event is within the date range (inclusive).";
	private Date m_dateFrom;
	private Date m_dateTo;

	/**
	 * Creates a new NotificationConstraintDateRange. 
	 * This method is used by the model tree for instance, to instantiate the object before changing
	 * the parameters to meet the needs.
	 */
	public NotificationConstraintDateRange() {
		// Both ends are set to the construction time, so almost no event passes until the range is
		// changed.
		this(new Date(), new Date());
	}
	
	/**
	 * Creates a new NotificationConstraintDateRange with user specified settings.
	 * @param from The start date in the interval.
	 * @param to The stop date in the interval.
	 */	
	public NotificationConstraintDateRange(Date from, Date to) {
		// The Date objects are stored as given, not copied, so mutating them later changes the
		// range.
		setDateFrom(from);
		setDateTo(to);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.lansatra.console.notification.NotificationConstraint#validate(com.lansatra.console.notification.NotificationEvent)
	 */
	public boolean validate(NotificationEvent e) {
		// Uses the event's creation time, not the time it is handled.
		long time = e.getCreationTime().getTime();
		return validateDate(time);
	}
	
	private boolean validateDate(long time) {
		// Both bounds are inclusive, compared in milliseconds. Dates loaded from XML run from the
		// start of the "from" day to the end of the "to" day in the default time zone.
		if (time >= m_dateFrom.getTime() && time <= m_dateTo.getTime()) return true;
		return false;
	}

	public Date getDateFrom() {
		return m_dateFrom;
	}
	public void setDateFrom(Date dateFrom) {
		m_dateFrom = dateFrom;
	}
	public Date getDateTo() {
		return m_dateTo;
	}
	public void setDateTo(Date dateTo) {
		m_dateTo = dateTo;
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
	
	/**
	 * One format instance shared by all constraints. The yyyy-MM-dd pattern drops the time of day,
	 * so export followed by import moves the bounds to the start of the "from" day and the end
	 * of the "to" day.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Returns a "SimpleDateFormat" object that defines a standardized way of describing dates.
	 * @return The date format used by this class
	 */
	private SimpleDateFormat getSimpleDateFormat() {
		return DATE_FORMAT;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.lansatra.console.notification.AbstractNotificationConstraint#getExtendedInfo()
	 */
	public String getExtendedInfo() {
		StringBuffer buf = new StringBuffer();
		buf.append(super.getExtendedInfo());
		buf.append(" From = ");
		buf.append(getSimpleDateFormat().format(getDateFrom()));
		buf.append(" To = ");
		buf.append(getSimpleDateFormat().format(getDateTo()));
		return buf.toString();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lansatra.console.notification.NotificationConstraint#initializeFromXml(org.w3c.dom.Element)
	 */
	public void initializeFromXml(Element node) {
		String fromDate = XmlToolkit.getSetting(node, XML_ELEMENT_DATE_FROM, null);
		String toDate = XmlToolkit.getSetting(node, XML_ELEMENT_DATE_TO, null);
		// Both dates are parsed before either is set, so a ParseException leaves the previous
		// range intact.
		try {
			java.util.Date from = getSimpleDateFormat().parse(fromDate);
			java.util.Date to = getSimpleDateFormat().parse(toDate);
			Calendar cal = Calendar.getInstance();
			cal.setTime(to);
			cal.add(Calendar.DAY_OF_MONTH, 1);
			cal.add(Calendar.MILLISECOND, -1);
			setDateFrom(from);
			setDateTo(cal.getTime());
		} catch (ParseException e) {
			ConsoleModel.getInstance().getExceptionHandler().handleException(this, e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.lansatra.console.notification.AbstractNotificationConstraint#exportToXml(org.w3c.dom.Element)
	 */
	public void exportToXml(Element constraintNode) {
		XmlToolkit.setSetting(constraintNode, XML_ELEMENT_DATE_FROM, getSimpleDateFormat().format(getDateFrom()));
		XmlToolkit.setSetting(constraintNode, XML_ELEMENT_DATE_TO, getSimpleDateFormat().format(getDateTo()));
	}
}
