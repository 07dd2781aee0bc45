/*
 * Checks that a nanosecond time-span field reads amounts in units from days down to nanoseconds,
 * in long and short spellings, as a count of nanoseconds. Fractions are written with the default
 * locale's number format. Several unit terms add up when written from largest to smallest.
 */
package com.lansatra.mc.ui.fields;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.NanosTimeSpanField;

import java.text.NumberFormat;

public class NanoTimespanFieldTest extends AbstractFieldTest {
	/**
	 * One second is 10^9 nanoseconds, so one day is 86400 * 10^9 = 86400000000000.
	 */
	private final long ONE_SECOND = 1000000000;

	private final long SECONDS_PER_DAY = 24 * 60 * 60;

	protected Field createField() {
		return new NanosTimeSpanField(0);
	}

	public void testDays() {
		assertExpressionTrue("1 day", ONE_SECOND * SECONDS_PER_DAY);
		assertExpressionTrue("2 days", 2 * ONE_SECOND * SECONDS_PER_DAY);
		assertExpressionTrue("3 d", 3 * ONE_SECOND * SECONDS_PER_DAY);
		assertExpressionFalse("3 d", 4711);
	}

	public void testHours() {
		assertExpressionTrue("1 h", ONE_SECOND * SECONDS_PER_DAY / 24);
		assertExpressionTrue("1 hour", ONE_SECOND * SECONDS_PER_DAY / 24);
		assertExpressionTrue("2 hours", 2 * ONE_SECOND * SECONDS_PER_DAY / 24);
		// Scaling by 2500/24000 keeps the arithmetic exact in longs: 2500 * 86400 * 10^9 / 24000 =
		// 9000000000000, which is 2.5 hours.
		assertExpressionTrue(NumberFormat.getInstance().format(2.5) + " hours", 2500 * ONE_SECOND * SECONDS_PER_DAY / (24 * 1000));
	}

	public void testMinutes() {
		// 1 m means a minute: 86400 * 10^9 / 1440 = 60000000000.
		assertExpressionTrue("1 m", ONE_SECOND * SECONDS_PER_DAY / (24 * 60));
		assertExpressionTrue("1 minute", ONE_SECOND * SECONDS_PER_DAY / (24 * 60));
		assertExpressionTrue("2 minutes", 2 * ONE_SECOND * SECONDS_PER_DAY / (24 * 60));
		assertExpressionTrue(NumberFormat.getInstance().format(2.5) + " minutes", 2500 * ONE_SECOND * SECONDS_PER_DAY / (24 * 60 * 1000));
	}

	public void testSeconds() {
		assertExpressionTrue("1 s", ONE_SECOND);
		assertExpressionTrue("1 second", ONE_SECOND);
		assertExpressionTrue("2 seconds", 2 * ONE_SECOND);
		assertExpressionTrue(NumberFormat.getInstance().format(2.5) + " seconds", 2500 * ONE_SECOND / 1000);
	}

	public void testMillis() {
		assertExpressionTrue("1 ms", 1000000);
		assertExpressionTrue("1 millisecond", 1000000);
		assertExpressionTrue("1 milli", 1000000);
		assertExpressionTrue("2 millis", 2000000);
		assertExpressionTrue(NumberFormat.getInstance().format(2.5) + " milliseconds", 2500L * 1000000 / 1000);
	}

	public void testMicros() {
		assertExpressionTrue("1 microsecond", 1000);
		assertExpressionTrue("1 micro", 1000);
		assertExpressionTrue("2 microseconds", 2000);
		assertExpressionTrue("2 micros", 2000);
		assertExpressionTrue(NumberFormat.getInstance().format(2.5) + " microseconds", 2500 * 1000 / 1000);
	}

	public void testNanos() {
		assertExpressionTrue("1 ns", 1);
		assertExpressionTrue("1 nano", 1);
		assertExpressionTrue("2 nanoseconds", 2);
		assertExpressionTrue("2 nanos", 2);

		// Whole nanoseconds only: 2.4 ns matches 2 and 2.5 ns matches 3, so the fraction is
		// rounded to the nearest value, with .5 going up.
		assertExpressionTrue(NumberFormat.getInstance().format(2.4) + " ns", 2);
		assertExpressionTrue(NumberFormat.getInstance().format(2.5) + " ns", 3);
	}

	public void testMultipleCorrectOrder() {
		// 90061 s (1 day, 1 h, 1 min, 1 s) is 90061000000000 ns; adding 1 ms, 1 µs and 1 ns gives
		// 90061001001001.
		final long timespan = 90061001001001L;

		assertExpressionTrue("1 day 1 hour 1 minute 1 second 1 ms 1 microsecond 1 ns", timespan);
		assertExpressionTrue("2 days 2 hours 2 minutes 2 seconds 2 ms 2 microseconds 2 ns", 2 * timespan);
	}

	public void testMultipleIncorrectOrder() {
		// NOTE : we insist on correct order.
		assertExpressionTrue("1 day 1 ns", ONE_SECOND * SECONDS_PER_DAY + 1);
		// The reverse order parses, since a parse error would throw from createExp, but it does
		// not evaluate to the same sum.
		assertExpressionFalse("1 ns 1 day", ONE_SECOND * SECONDS_PER_DAY + 1);
		assertExpressionTrue("1 s 1 ns", ONE_SECOND + 1);
		assertExpressionFalse("1 ns 1 s", ONE_SECOND + 1);
	}
}
