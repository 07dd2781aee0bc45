/*
 * Represents an absolute point on the time axis as a long count of a timestamp unit, and converts,
 * compares and formats that point. Every conversion goes through valueFactorTo, which takes the
 * scale factor between the linear units behind two timestamp units and rejects any other kind of
 * unit. floorValueIn rounds the converted value down, while longValueIn and doubleValueIn use the
 * plain target value. interactiveFormat splits the value into whole seconds for the shared date
 * formatter and a remainder written as decimals.
 */
package com.lansatra.mc.common.unit;

import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.util.Date;

/**
 * An instance of a timestamp - absolute position on the time axis in the
 * given unit.
 */
public class Timestamp implements IQuantity {

	private final long numericalValue;
	private final TimestampKind.TimestampUnit unit;

	/**
	 * Construct a timestamp object.
	 * 
	 * @param numericalValue the value of the timestamp in the given unit
	 * @param unit the unit of the numerical value.
	 */
	public Timestamp(long numericalValue, TimestampKind.TimestampUnit unit) {
		this.numericalValue = numericalValue;
		this.unit = unit;
	}

	/**
	 * @return a Date representation of this timestamp
	 */
	public Date getDate() {
		// Rounds down to whole milliseconds, the precision that Date holds.
		return new Date(floorValueIn(TimestampKind.MILLIS_UNIT));
	}

	@Override
	public int compareTo(IQuantity other) {
		if (other instanceof Timestamp) {
			Timestamp otherStamp = (Timestamp) other;
			// Compares first at this unit's precision, then breaks ties at the other's. For 1 s
			// against 1500 ms, the other floors to 1 s (equal), then this becomes 1000 ms, which
			// is below 1500, giving -1.
			long otherFloor = otherStamp.floorValueIn(unit);
			if (numericalValue != otherFloor) {
				return numericalValue < otherFloor ? -1 : 1;
			}
			long thisFloor = floorValueIn(otherStamp.unit);
			long otherValue = otherStamp.numericalValue;
			return thisFloor == otherValue ? 0 : (thisFloor < otherValue ? -1 : 1);
		} else {
			// Any quantity that is not a Timestamp counts as equal.
			return 0;
		}
	}

	@Override
	public TimestampKind.TimestampUnit getUnit() {
		return unit;
	}

	@Override
	public IQuantity in(IUnit<? extends IQuantity> targetUnit) {
		if (targetUnit.equals(unit)) {
			return this;
		} else if (targetUnit instanceof TimestampKind.TimestampUnit) {
			// Converting to a coarser unit rounds down, so the precision dropped here cannot be
			// recovered.
			return new Timestamp(floorValueIn(targetUnit), (TimestampKind.TimestampUnit) targetUnit);
		} else {
			throw new IllegalArgumentException("Cannot convert " + persistableString() + " into unit " + targetUnit);
		}
	}

	@Override
	public long longValueIn(IUnit<?> targetUnit, long maxAbsValue) throws QuantityConversionException {
		ScaleFactor factor = valueFactorTo(targetUnit);
		if (factor.targetOutOfRange(numericalValue, maxAbsValue)) {
			if (numericalValue < 0) {
				// ~maxAbsValue equals -maxAbsValue - 1, the lowest value the range allows.
				throw QuantityConversionException.tooLow(this, targetUnit.quantity(~maxAbsValue));
			} else {
				throw QuantityConversionException.tooHigh(this, targetUnit.quantity(maxAbsValue));
			}
		}
		return factor.targetValue(numericalValue);
	}

	private long floorValueIn(IUnit<?> targetUnit) {
		return valueFactorTo(targetUnit).targetFloor(numericalValue);
	}

	private ScaleFactor valueFactorTo(IUnit<?> targetUnit) {
		if (targetUnit instanceof TimestampKind.TimestampUnit) {
			return unit.getLinearUnit().valueFactorTo(((TimestampKind.TimestampUnit) targetUnit).getLinearUnit());
		} else {
			throw new IllegalArgumentException("Cannot convert " + persistableString() + " into unit " + targetUnit);
		}
	}

	@Override
	public double doubleValueIn(IUnit<?> targetUnit) {
		return valueFactorTo(targetUnit).targetValue(numericalValue);
	}

	@Override
	public long longValue() {
		return numericalValue;
	}

	@Override
	public double doubleValue() {
		return numericalValue;
	}

	@Override
	public String persistableString() {
		return Long.toString(numericalValue) + ' ' + unit.getIdentifier();
	}

	/**
	 * @return a human readable representation with seconds as the lowest
	 *         unit. Any sub-second part will be shown as a fractional part of
	 *         the seconds.
	 */
	@Override
	public String interactiveFormat() {
		StringBuffer out = new StringBuffer();
		long seconds = floorValueIn(TimestampKind.SECONDS_UNIT);
		Date date = new Date(seconds * 1000);
		DateFormat formatter = TimestampKind.getDateFormatter();
		FieldPosition secondPos = new FieldPosition(DateFormat.SECOND_FIELD);
		formatter.format(date, out, secondPos);
		if (!unit.equals(TimestampKind.SECONDS_UNIT)) {
			// The inverted factor maps whole seconds back into this unit, so rest is the
			// sub-second remainder in this unit. The cast requires that factor to be decimal.
			DecimalScaleFactor restFactor = (DecimalScaleFactor) valueFactorTo(TimestampKind.SECONDS_UNIT).invert();
			long rest = numericalValue - restFactor.targetFloor(seconds);
			out.append(DecimalFormatSymbols.getInstance().getDecimalSeparator());
			String restStr = Long.toString(rest);
			// Zero-pad the fractional part up to the number of decimals of the unit
			out.append("000000000000000000000000", restStr.length(), restFactor.powerOf10); //$NON-NLS-1$
			out.append(restStr);
		}
		return out.toString();
	}

	@Override
	public String displayUsing(String formatIdentifier) {
		// An unknown format identifier falls back to the content type's default display unit.
		return unit.getContentType().getDisplayUnit(formatIdentifier).format(this);
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof Timestamp) {
			Timestamp otherStamp = (Timestamp) other;
			// Unlike compareTo, equality needs the same unit, so 1000 ms and 1 s compare as 0 but
			// are not equal.
			return numericalValue == otherStamp.numericalValue && unit.equals(otherStamp.unit);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Equal timestamps share numericalValue, so truncating it to int keeps hashCode consistent
		// with equals.
		return (int) numericalValue;
	}

	@Override
	public String toString() {
		return persistableString() + " (" + interactiveFormat() + ')';
	}

}
