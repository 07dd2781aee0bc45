/*
 * Checks that NotificationConstraintTimeRange compares time of day, including a range whose start
 * is later than its end and so wraps past midnight. All four timestamps share one date and differ
 * only in hour and minute.
 */
package com.lansatra.mc.rjmx.triggers;

import com.lansatra.mc.rjmx.triggers.internal.NotificationConstraintTimeRange;

import java.util.Date;
import java.util.GregorianCalendar;

import junit.framework.TestCase;

/**
 * Unit test for {@link NotificationConstraintTimeRange}
 */
public class NotificationConstraintTimeRangeTest extends TestCase {
	private Date m_morning;
	private Date m_evening;
	private Date m_inBetween;
	private Date m_afterEvening;

	public NotificationConstraintTimeRangeTest(String testName) {
		super(testName);
	}

	@Override
	public void setUp() {

		// Month 2 is March, as Calendar months start at 0.
		m_morning = new GregorianCalendar(2002, 2, 2, 2, 30).getTime();
		m_evening = new GregorianCalendar(2002, 2, 2, 21, 30).getTime();
		m_inBetween = new GregorianCalendar(2002, 2, 2, 12, 0).getTime();
		m_afterEvening = new GregorianCalendar(2002, 2, 2, 23, 30).getTime();
	}

	@Override
	public void tearDown() {
		m_morning = null;
		m_evening = null;
		m_inBetween = null;
		m_afterEvening = null;
	}

	public void testValidationLogic() {
		// Both ends are tested at their exact instants, so each bound must be inclusive.
		NotificationConstraintTimeRange constraint = new NotificationConstraintTimeRange(m_morning, m_evening);
		assertTrue("Morning should be valid!", constraint.isValid(new TriggerEvent(m_morning)));
		assertTrue("Evening should be valid!", constraint.isValid(new TriggerEvent(m_evening)));
		assertTrue("After evening should not be valid!", !constraint.isValid(new TriggerEvent(m_afterEvening)));
		assertTrue("In between should be valid!", constraint.isValid(new TriggerEvent(m_inBetween)));
	}

	public void testValidationLogicWithOverDayBoundaryRange() {
		/* test if it handles crossing midnight ok */
		NotificationConstraintTimeRange constraint = new NotificationConstraintTimeRange(m_evening, m_morning);
		assertTrue("Morning should be valid!", constraint.isValid(new TriggerEvent(m_morning)));
		assertTrue("Evening should be valid!", constraint.isValid(new TriggerEvent(m_evening)));
		assertTrue("After evening should be valid!", constraint.isValid(new TriggerEvent(m_afterEvening)));
		assertTrue("In between should be invalid!", !constraint.isValid(new TriggerEvent(m_inBetween)));
	}
}
