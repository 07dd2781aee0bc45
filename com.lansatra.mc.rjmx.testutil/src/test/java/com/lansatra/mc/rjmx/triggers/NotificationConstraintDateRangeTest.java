/*
 * Checks that NotificationConstraintDateRange treats both of its bounds as inclusive and rejects a
 * date after the end. The dates are rebuilt in setUp for each test method and cleared in tearDown.
 */
package com.lansatra.mc.rjmx.triggers;

import com.lansatra.mc.rjmx.triggers.internal.NotificationConstraintDateRange;
import com.lansatra.mc.test.RjmxTestCase;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Unit test for {@link NotificationConstraintDateRange}
 */
public class NotificationConstraintDateRangeTest extends RjmxTestCase {
	private Date m_firstDay;
	private Date m_secondDay;
	private Date m_inBetween;
	private Date m_after;

	public NotificationConstraintDateRangeTest(String testName) {
		super(testName);
	}

	@Override
	public void setUp() {

		// Start and end fall on midnight, so the end-bound check passes only if a timestamp equal
		// to the bound counts as inside.
		m_firstDay = new GregorianCalendar(2002, Calendar.MARCH, 2, 0, 0).getTime();
		m_secondDay = new GregorianCalendar(2002, Calendar.MARCH, 6, 0, 0).getTime();
		m_inBetween = new GregorianCalendar(2002, Calendar.MARCH, 3, 0, 0).getTime();
		// One day past the end bound, so it must be rejected.
		m_after = new GregorianCalendar(2002, Calendar.MARCH, 7, 0, 0).getTime();
	}

	@Override
	public void tearDown() {
		m_firstDay = null;
		m_secondDay = null;
		m_inBetween = null;
		m_after = null;
	}

	public void testValidationLogic() {
		NotificationConstraintDateRange constraint = new NotificationConstraintDateRange(m_firstDay, m_secondDay);
		assertTrue("First day should be valid!", constraint.isValid(new TriggerEvent(m_firstDay)));
		// The end bound is tested at exactly its own instant, the edge case for an inclusive upper
		// bound.
		assertTrue("Second day should be valid!", constraint.isValid(new TriggerEvent(m_secondDay)));
		assertTrue("After should not be valid!", !constraint.isValid(new TriggerEvent(m_after)));
		assertTrue("In between should be valid!", constraint.isValid(new TriggerEvent(m_inBetween)));
	}
}
