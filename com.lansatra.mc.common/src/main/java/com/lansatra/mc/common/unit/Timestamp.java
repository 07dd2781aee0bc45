package com.lansatra.mc.common.unit;

import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.util.Date;

/**
 * An implementation of an IQuantity for points in time or time stamps.
 * <p>
 * Unit designation is done using {@link TimestampKind.TimestampUnit} instances.
 */
public class Timestamp implements IQuantity {

	private final long numericalValue;
	private final TimestampKind.TimestampUnit unit;

	public Timestamp(long numericalValue, TimestampKind.TimestampUnit unit) {
		this.numericalValue = numericalValue;
		this.unit = unit;
	}

	/**
	 * Obtain a Date object corresponding to this time stamp, rounded down to whole milliseconds.
	 * 
	 * @return a Date object corresponding to this time stamp
	 */
	public Date getDate() {
		return new Date(floorValueIn(TimestampKind.MILLIS_UNIT));
	}

	/**
	 * Compares this Timestamp with one other.
	 * <p>
	 * The numerical values are compared directly, without unit conversion. If the other quantity
	 * is not a Timestamp, 0 is returned.
	 */
	@Override
	public int compareTo(IQuantity q) {
		if (q instanceof Timestamp) {
			long qNanos = ((Timestamp) q).numericalValue;
			// Raw values are compared as they are, so 1 in seconds sorts before 500 in
			// milliseconds.
			return numericalValue == qNanos ? 0 : (numericalValue < qNanos ? -1 : 1);
		} else {
			return 0;
		}
	}

	/**
	 * Unit of this Timestamp.
	 * 
	 * @see com.lansatra.mc.common.unit.IQuantity#getUnit()
	 */
	@Override
	public TimestampKind.TimestampUnit getUnit() {
		return unit;
	}

	/**
	 * Obtain a new Timestamp with the requested new unit.
	 * <p>
	 * An IllegalArgumentException will be thrown if an attempt is made to convert into a new unit
	 * that isn't a TimestampUnit.
	 * 
	 * @see com.lansatra.mc.common.unit.IQuantity#in(com.lansatra.mc.common.unit.IUnit)
	 */
	@Override
	public IQuantity in(IUnit<? extends IQuantity> newUnit) {
		if (newUnit.equals(unit)) {
			// Returning this is possible because both fields are final.
			return this; // effectively immutable
		}
		if (newUnit instanceof TimestampKind.TimestampUnit) {
			// Rounds down, so converting to a coarser unit drops the remainder: 1500 milliseconds
			// becomes 1 second.
			return new Timestamp(floorValueIn(newUnit), (TimestampKind.TimestampUnit) newUnit);
		} else {
			throw new IllegalArgumentException("Cannot convert " + persistableString()
					+ " into unit " + newUnit);
		}
	}

	/**
	 * Returns the value of this Timestamp in the requested time unit, as a long, provided it does
	 * not exceed the maximum.
	 * 
	 * @see com.lansatra.mc.common.unit.IQuantity#longValueIn(com.lansatra.mc.common.unit.IUnit,
	 *      long)
	 */
	@Override
	public long longValueIn(IUnit<?> newUnit, long maxValue) throws QuantityConversionException {
		ScaleFactor f = valueFactorTo(newUnit);
		// The range is checked before converting, so targetValue is only reached for values that
		// fit within maxValue.
		if (f.targetOutOfRange(numericalValue, maxValue)) {
			if (numericalValue < 0) {
				// ~maxValue equals -maxValue - 1, the two's complement lower bound: a maxValue of
				// 127 gives -128.
				throw QuantityConversionException.tooLow(this, newUnit.quantity(~maxValue));
			} else {
				throw QuantityConversionException.tooHigh(this, newUnit.quantity(maxValue));
			}
		}
		return f.targetValue(numericalValue);
	}

	/**
	 * Internal function for converting the value into another time unit where rounding down is
	 * acceptable.
	 * 
	 * @param newUnit
	 *            the new directly convertible unit
	 * @return numericalValue converted to the new unit, rounded down to the nearest whole unit
	 */
	private long floorValueIn(IUnit<?> newUnit) {
		return valueFactorTo(newUnit).targetFloor(numericalValue);
	}

	private ScaleFactor valueFactorTo(IUnit<?> newUnit) {
		if (newUnit instanceof TimestampKind.TimestampUnit) {
			return unit.getLinearUnit().valueFactorTo(
					((TimestampKind.TimestampUnit) newUnit).getLinearUnit());
		} else {
			throw new IllegalArgumentException("Cannot convert " + persistableString()
					+ " into unit " + newUnit);
		}
	}

	/**
	 * Returns the value of this Timestamp in the requested time unit, as a double.
	 * 
	 * @see com.lansatra.mc.common.unit.IQuantity#doubleValueIn(com.lansatra.mc.common.unit.IUnit)
	 */
	@Override
	public double doubleValueIn(IUnit<?> newUnit) {
		return valueFactorTo(newUnit).targetValue(numericalValue);
	}

	/**
	 * @see com.lansatra.mc.common.unit.IQuantity#longValue()
	 */
	@Override
	public long longValue() {
		return numericalValue;
	}

	/**
	 * @see com.lansatra.mc.common.unit.IQuantity#doubleValue()
	 */
	@Override
	public double doubleValue() {
		return numericalValue;
	}

	/**
	 * A programmatically recreate-able string, consisting of the value and the unit identifier.
	 * 
	 * @see com.lansatra.mc.common.unit.IQuantity#persistableString()
	 */
	@Override
	public String persistableString() {
		return Long.toString(numericalValue) + ' ' + unit.getIdentifier();
	}

	/**
	 * A date/time based string, with any sub-second part appended after the decimal separator.
	 * 
	 * @see com.lansatra.mc.common.unit.IQuantity#interactiveFormat()
	 */
	@Override
	public String interactiveFormat() {
		StringBuffer out = new StringBuffer();
		final long seconds = floorValueIn(TimestampKind.SECONDS_UNIT);
		// Seconds are rounded down, so the date holds no sub-second part and the remainder is
		// appended after the separator.
		final Date date = new Date(seconds * 1000);
		DateFormat dateFormat = TimestampKind.getDateFormatter();
		// The format call needs a FieldPosition; the position it records is not used afterwards.
		FieldPosition fp = new FieldPosition(DateFormat.SECOND_FIELD);
		dateFormat.format(date, out, fp);
		if (!unit.equals(TimestampKind.SECONDS_UNIT)) {
			DecimalScaleFactor fraction =
					(DecimalScaleFactor) valueFactorTo(TimestampKind.SECONDS_UNIT).invert();
			// The sub-second remainder in this unit, never negative because seconds was rounded
			// down: 1500 milliseconds gives 1500 - 1000 = 500.
			final long rest = numericalValue - fraction.targetFloor(seconds);
			out.append(DecimalFormatSymbols.getInstance().getDecimalSeparator());
			String restString = Long.toString(rest);
			// Pad with leading zeros up to the number of fractional digits of the unit
			out.append("000000000000000000000000", restString.length(), fraction.powerOf10);
			out.append(restString);
		}
		return out.toString();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.lansatra.mc.common.unit.IQuantity#displayUsing(java.lang.String)
	 */
	@Override
	public String displayUsing(String format) {
		return unit.getContentType().getDisplayUnit(format).format(this);
	}

	/**
	 * Compares with another object, if it is a Timestamp. Both the numerical value and the unit
	 * must be equal.
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof Timestamp) {
			Timestamp other = (Timestamp) o;
			return (numericalValue == other.numericalValue && unit.equals(other.unit));
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Only the value is hashed, which stays consistent with equals because equal timestamps
		// have equal values.
		return (int) numericalValue;
	}

	/**
	 * This toString() function provides a quick overview of this Timestamp.
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return persistableString() + " (" + interactiveFormat() + ')';
	}
}
