package com.lansatra.mc.ui.fields;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.TimeSpanField;

import java.text.NumberFormat;

/**
 * Checks that a millisecond time-span field reads amounts from days down to milliseconds in long
 * and short spellings. Several terms written from largest to smallest add up, and formatting
 * carries a rounded remainder into the next larger unit.
 */
public class TimespanFieldTest extends AbstractFieldTest {
	/**
	 * One second is 1000 milliseconds, so one day is 86400000.
	 */
	private final long ONE_SECOND = 1000;

	private final long SECONDS_PER_DAY = 24 * 60 * 60;

	protected Field createField() {
		return new TimeSpanField(0);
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
		// 2500 * 86400000 / 24000 = 9000000, the milliseconds in 2.5 hours.
		assertExpressionTrue(NumberFormat.getInstance().format(2.5) + " hours", 2500 * ONE_SECOND * SECONDS_PER_DAY / (24 * 1000));
	}

	public void testMinutes() {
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
		assertExpressionTrue("1 ms", 1);
		assertExpressionTrue("1 millisecond", 1);
		assertExpressionTrue("1 milli", 1);
		assertExpressionTrue("2 millis", 2);
		// In long arithmetic 2500 * 1 / 1000 is 2, so the test expects 2.5 ms to match 2.
		assertExpressionTrue(NumberFormat.getInstance().format(2.5) + " milliseconds", 2500 * 1 / 1000);
	}

	/**
	 * Just under two minutes rounds up to two minutes, not to one minute sixty seconds.
	 */
	public void testFormatCarriesRoundedRest() {
		// 119600 is 1 minute 59.6 seconds. Rounding 59.6 s up gives 60 s, which must carry into
		// the minutes for the text to equal that of 120000.
		assertEquals(createField().formatObject(Long.valueOf(120000)), createField().formatObject(Long.valueOf(119600)));
	}

	public void testMultipleCorrectOrder() {
		// 86400000 + 3600000 + 60000 + 1000 + 1 = 90061001.
		final long timespan = 90061001;

		assertExpressionTrue("1 day 1 hour 1 minute 1 second 1 ms ", timespan);
		assertExpressionTrue("2 days 2 hours 2 minutes 2 seconds 2 ms ", 2 * timespan);
	}

	public void testMultipleIncorrectOrder() {
		// NOTE : we insist on correct order.
		assertExpressionTrue("1 day 1 ms", ONE_SECOND * SECONDS_PER_DAY + 1);
		// The reverse order parses, since a parse error would throw from createExp, but it does
		// not evaluate to the same sum.
		assertExpressionFalse("1 ms 1 day", ONE_SECOND * SECONDS_PER_DAY + 1);
		assertExpressionTrue("1 s 1 ms", ONE_SECOND + 1);
		assertExpressionFalse("1 ms 1 s", ONE_SECOND + 1);
	}
}
