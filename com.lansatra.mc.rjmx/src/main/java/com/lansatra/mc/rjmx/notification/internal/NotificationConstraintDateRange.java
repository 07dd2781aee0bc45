/*
 * Rule constraint that passes a notification event only when its creation time lies between two
 * bounds, with both ends included. Bounds come from the constructors, the setters or
 * initializeFromXml, which reads day strings and stretches the upper bound to the last millisecond
 * of its day. exportToXml writes both bounds back as day strings. The no-argument constructor sets
 * both bounds to the current time.
 */
package com.lansatra.mc.rjmx.notification.internal;

import com.lansatra.mc.common.xml.XmlToolkit;
import com.lansatra.mc.rjmx.notification.NotificationEvent;
import com.lansatra.mc.rjmx.subscription.internal.IDescribable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;

public final class NotificationConstraintDateRange extends
		AbstractNotificationConstraint implements IDescribable {

	private static final Logger LOGGER = Logger
			.getLogger("com.lansatra.mc.rjmx");

	private static final String XML_ELEMENT_DATE_FROM = "date_from";
	private static final String XML_ELEMENT_DATE_TO = "date_to";

	public final static String NAME = "Date span";
	public final static String DESCRIPTION = "A constraint that allows notification only if the issue date of the "
			+ "event is within the date range (inclusive).";

	private Date m_dateFrom;
	private Date m_dateTo;

	/**
	 * One formatter is shared by all instances. It reads and writes the day with no time part,
	 * which is why initializeFromXml adjusts the upper bound.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd"); //$NON-NLS-1$

	public NotificationConstraintDateRange() {
		this(new Date(), new Date());
	}

	public NotificationConstraintDateRange(Date from, Date to) {
		super();
		setDateFrom(from);
		setDateTo(to);
	}

	public boolean isValid(NotificationEvent e) {
		// The timestamp is kept in a long data type so this is no risk of losing
		// precision.
		long time = e.getCreationTime().getTime();
		
		return validateDate(time);
	}

	private boolean validateDate(long time) {
		// Both comparisons are inclusive on millisecond timestamps, so an event stamped exactly at
		// m_dateTo still passes.
		if (time >= m_dateFrom.getTime() && time <= m_dateTo.getTime()) {
			return true;
		}
		return false;
	}

	public Date getDateFrom() {
		return m_dateFrom;
	}

	public void setDateFrom(Date dateFrom) {
		this.m_dateFrom = dateFrom;
	}

	public Date getDateTo() {
		return m_dateTo;
	}

	public void setDateTo(Date dateTo) {
		this.m_dateTo = dateTo;
	}

	public String getName() {
		return NAME;
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	private SimpleDateFormat getSimpleDateFormat() {
		return DATE_FORMAT;
	}

	public String getExtendedInfo() {
		StringBuffer buf = new StringBuffer();
		buf.append(" From = ");
		buf.append(DATE_FORMAT.format(getDateFrom()));
		buf.append(" To = ");
		buf.append(DATE_FORMAT.format(getDateTo()));
		return buf.toString();
	}

	/**
	 * Bounds are parsed as "yyyy-MM-dd" in the default time zone, and run from the start of the
	 * "from" day to the end of the "to" day. If parsing fails, both bounds keep their previous
	 * values because neither setter has run.
	 */
	public void initializeFromXml(Element node) {
		String fromDate = XmlToolkit.getSetting(node, XML_ELEMENT_DATE_FROM, null);
		String toDate = XmlToolkit.getSetting(node, XML_ELEMENT_DATE_TO, null);
	
		try {
			Date from = getSimpleDateFormat().parse(fromDate);
			Date to = getSimpleDateFormat().parse(toDate);
			Calendar cal = Calendar.getInstance();
			cal.setTime(to);
			// Adding one day and then subtracting one millisecond turns midnight at the start of
			// the "to" day into 23:59:59.999 of that same day, so the whole day is included.
			// Exporting formats that instant back to the same day string, so loading and then
			// exporting keeps the text unchanged.
			cal.add(Calendar.DAY_OF_MONTH, 1);
			cal.add(Calendar.MILLISECOND, -1);
			
			setDateFrom(from);
			setDateTo(cal.getTime());
		
		} catch (ParseException e) {
			LOGGER.log(Level.SEVERE, "Could not initialize constraint from XML!", e);
		}
		
	}

	public void exportToXml(Element constraintNode) {
		XmlToolkit.setSetting(constraintNode, XML_ELEMENT_DATE_FROM, getSimpleDateFormat().format(getDateFrom()));
		XmlToolkit.setSetting(constraintNode, XML_ELEMENT_DATE_TO, getSimpleDateFormat().format(getDateTo()));
	}
}
