/*
 * Checks that NotificationConstraintDayOfWeek matches an event's weekday against a seven-entry
 * boolean array. The fixed dates pin down the array's ordering.
 */
package com.lansatra.mc.rjmx.triggers;

import com.lansatra.mc.rjmx.triggers.internal.NotificationConstraintDayOfWeek;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import junit.framework.TestCase;

/**
 * Unit test for {@link NotificationConstraintDayOfWeek}
 */
public class NotificationConstraintDayOfWeekTest extends TestCase {
	private Date m_monday;
	private Date m_wednesday;
	private Date m_saturday;

	public NotificationConstraintDayOfWeekTest(String testName) {
		super(testName);
	}

	@Override
	public void setUp() {

		// 7, 9 and 12 January 2002 fall on Monday, Wednesday and Saturday; the hours differ so
		// that only the weekday should matter.
		m_monday = new GregorianCalendar(2002, Calendar.JANUARY, 7, 2, 30).getTime();
		m_wednesday = new GregorianCalendar(2002, Calendar.JANUARY, 9, 21, 30).getTime();
		m_saturday = new GregorianCalendar(2002, Calendar.JANUARY, 12, 12, 0).getTime();
	}

	@Override
	public void tearDown() {
		m_monday = null;
		m_wednesday = null;
		m_saturday = null;
	}

	public void testValidationLogic() {
		// Entries 0 and 2 are true; with Monday and Wednesday expected valid, index 0 must be
		// Monday, making Saturday index 5, which is false.
		boolean[] validDays = new boolean[] { true, false, true, false, false, false, false };
		NotificationConstraintDayOfWeek constraint = new NotificationConstraintDayOfWeek(validDays);
		assertTrue("Monday should be valid!", constraint.isValid(new TriggerEvent(m_monday)));
		assertTrue("Wednesday should be valid!", constraint.isValid(new TriggerEvent(m_wednesday)));
		assertTrue("Saturday should be invalid!", !constraint.isValid(new TriggerEvent(m_saturday)));
	}
}
