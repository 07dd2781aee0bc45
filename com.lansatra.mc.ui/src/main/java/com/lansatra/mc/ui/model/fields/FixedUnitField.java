/*
 * Numbers stored in base units are shown divided by the conversion factor, with the unit name
 * appended, and filter text is multiplied back into base units.
 */
package com.lansatra.mc.ui.model.fields;

import java.text.ParseException;
import java.util.List;

/**
 * A column of numbers with one named unit; the value of one unit is the conversion factor.
 */
public class FixedUnitField extends NumberField {
	private int m_conversionFactor = 1;

	public FixedUnitField(int index) {
		super(index);
	}

	public void setConversionFactor(int conversionFactor) {
		m_conversionFactor = conversionFactor;
	}

	public int getConversionFactor() {
		return m_conversionFactor;
	}

	@Override
	protected String formatNumber(Number number) {
		// With factor 1000, a value of 2500 is formatted as 2.5 and then followed by the unit
		// name.
		String text = super.formatNumber(Double.valueOf(number.doubleValue() / m_conversionFactor));
		return getUnit() == null ? text : text + " " + getUnit(); //$NON-NLS-1$
	}

	@Override
	public Object parseValue(String text) throws ParseException {
		List<UnitParser.Term> terms = UnitParser.parse(text);
		UnitParser.Term term = terms.get(0);
		// Exactly one term is allowed. A written unit must equal the field's unit, ignoring case,
		// so with no unit set any written unit is rejected.
		if (terms.size() != 1 || (term.unit != null && !term.unit.equalsIgnoreCase(getUnit()))) {
			throw new ParseException(text, 0);
		}
		return UnitParser.multiply(term.value, m_conversionFactor);
	}
}
