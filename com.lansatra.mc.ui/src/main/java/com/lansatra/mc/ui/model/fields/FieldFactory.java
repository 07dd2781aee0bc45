package com.lansatra.mc.ui.model.fields;

import com.lansatra.mc.common.unit.DisplayUnit;
import com.lansatra.mc.common.unit.FixedDisplayUnit;
import com.lansatra.mc.common.unit.UnitDescriptor;
import com.lansatra.mc.common.unit.UnitLookup;

/**
 * Makes the field that shows and reads values of a unit.
 */
public final class FieldFactory {
	private FieldFactory() {
	}

	/**
	 * @return a field for values in the display unit: a unit field for a fixed display unit, else
	 *         the field of the content type (bytes, time span in nanoseconds, time stamp,
	 *         percentage, number, text)
	 */
	public static Field createFromDisplayUnit(UnitDescriptor unit, String name, int index) {
		Field field;
		DisplayUnit<?> displayUnit = unit == null ? null : unit.getDisplayUnit();
		String type = displayUnit == null ? null : displayUnit.getContentType().getIdentifier();
		if (displayUnit instanceof FixedDisplayUnit && ((FixedDisplayUnit) displayUnit).getUnitMultiplier() == Math
				.rint(((FixedDisplayUnit) displayUnit).getUnitMultiplier())) {
			FixedUnitField f = new FixedUnitField(index);
			f.setUnit(((FixedDisplayUnit) displayUnit).getUnitName());
			f.setConversionFactor((int) ((FixedDisplayUnit) displayUnit).getUnitMultiplier());
			field = f;
		} else if (is(type, UnitLookup.MEMORY.getIdentifier())) {
			field = new ByteField(index);
		} else if (is(type, UnitLookup.TIMESPAN.getIdentifier())) {
			field = new NanosTimeSpanField(index);
		} else if (is(type, UnitLookup.TIMESTAMP.getIdentifier())) {
			field = new TimeField(index);
		} else if (is(type, UnitLookup.PERCENTAGE.getIdentifier())) {
			field = new PercentageField(index);
		} else if (is(type, UnitLookup.COUNT.getIdentifier()) || is(type, UnitLookup.NUMBER.getIdentifier())
				|| is(type, UnitLookup.INDEX.getIdentifier()) || is(type, UnitLookup.PORT.getIdentifier())) {
			field = new NumberField(index);
		} else {
			field = new StringField(index);
		}
		field.setName(name);
		field.IDENTIFIER = name;
		return field;
	}

	private static boolean is(String type, String identifier) {
		return type != null && type.equals(identifier);
	}
}
