/*
 * Checks that a TriggerConstraintHolder with date, time-of-day and day-of-week constraints accepts
 * an event only when every constraint passes. Each failing assertion breaks one constraint alone.
 */
package com.lansatra.mc.rjmx.triggers;

import com.lansatra.mc.rjmx.triggers.internal.NotificationConstraintDateRange;
import com.lansatra.mc.rjmx.triggers.internal.NotificationConstraintDayOfWeek;
import com.lansatra.mc.rjmx.triggers.internal.NotificationConstraintTimeRange;
import com.lansatra.mc.test.JrmcTestCase;

import java.util.GregorianCalendar;

public class CompoundConstraintTest extends JrmcTestCase {

	public CompoundConstraintTest(String name) {
		super(name);
	}

	public void testComposition() {

		// Index 0 is Monday, as the day-of-week test requires, so only Tuesday and Thursday pass.
		boolean[] validDays = { false, true, false, true, false, false, false };

		NotificationConstraintDateRange dateRange = new NotificationConstraintDateRange(new GregorianCalendar(2002, 0, 14).getTime(),
				new GregorianCalendar(2002, 0, 21).getTime());
		// Built from 14 January dates yet checked on the 15th below, so the passing case needs
		// only the time of day to be compared.
		NotificationConstraintTimeRange timeRange = new NotificationConstraintTimeRange(new GregorianCalendar(2002, 0, 14, 8, 0).getTime(),
				new GregorianCalendar(2002, 0, 14, 17, 0).getTime());
		NotificationConstraintDayOfWeek dayOfWeek = new NotificationConstraintDayOfWeek(validDays);

		TriggerConstraintHolder holder = new TriggerConstraintHolder();
		holder.addConstraint(dateRange);
		holder.addConstraint(timeRange);
		holder.addConstraint(dayOfWeek);

		assertTrue("Should fail on date!", !holder.isValid(new TriggerEvent(new GregorianCalendar(2002, 0, 1, 9, 0).getTime())));

		assertTrue("Should fail on time!", !holder.isValid(new TriggerEvent(new GregorianCalendar(2002, 0, 15, 4, 0).getTime())));
		// 14 January 2002 is a Monday: inside both ranges but not an allowed day.
		assertTrue("Should fail on day of week!", !holder.isValid(new TriggerEvent(new GregorianCalendar(2002, 0, 14, 9, 0).getTime())));
		assertTrue("Should not fail constraint check!", holder.isValid(new TriggerEvent(new GregorianCalendar(2002, 0, 15, 9, 0).getTime())));

	}
}
