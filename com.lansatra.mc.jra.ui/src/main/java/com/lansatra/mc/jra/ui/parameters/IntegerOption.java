/*
 * Integer option whose text is entered in the active unit, while the default, the limits and the
 * returned values are in base units, converted by the unit's factor cast to int. The limits
 * default to 0 and Integer.MAX_VALUE, and an unparseable number in the XML falls back to those
 * defaults.
 */
package com.lansatra.mc.jra.ui.parameters;

import com.lansatra.mc.common.xml.XmlToolkit;

import java.text.MessageFormat;

import org.w3c.dom.Element;

public class IntegerOption extends NumberOption {
	private int m_default = 0;

	private int m_min = 0;

	private int m_max = Integer.MAX_VALUE;

	public IntegerOption() {
		super();
	}

	public int getMinValue() {
		return m_min;
	}

	public int getMaxValue() {
		return m_max;
	}

	public void initializeFromXml(Element node) throws Exception {
		super.initializeFromXml(node);
		m_default = getSafeInteger(node, XML_DEFAULT, 0);
		m_min = getSafeInteger(node, "min", 0);
		m_max = getSafeInteger(node, "max", Integer.MAX_VALUE);
		// Integer division truncates the shown default: a default of 1500 with factor 1000 shows
		// as "1".
		m_stringValue = Integer.toString(m_default / getIntFactor());
	}

	private int getIntFactor() {
		return (int) getActiveUnit().getFactor();
	}

	public void validateValue() throws ErrorException, WarningException {
		int x;
		try {
			// Scaled back to base units before the range checks, so "3" with a factor of 1000
			// becomes 3000. A product beyond the int range is rejected as non-numeric.
			x = Math.multiplyExact(Integer.parseInt(m_stringValue), getIntFactor());
		} catch (Exception e) {
			throw new ErrorException(Messages
					.getString("NumberOption_VALUE_MUST_BE_NUMERIC")); //$NON-NLS-1$
		}
		// The limits are compared against the scaled value, so they are in base units too.
		if (x < getMinValue()) {
			throw new ErrorException(MessageFormat.format(Messages
					.getString("NumberOption_VALUE_MUST_BE_AT_LEAST"), //$NON-NLS-1$
					new Object[] { new Integer(getMinValue()) }));
		}
		if (x > getMaxValue()) {
			throw new ErrorException(
					MessageFormat
							.format(
									Messages
											.getString("NumberOption_VALUE_CAN_NOT_BE_LARGER_THAN"), //$NON-NLS-1$
									new Object[] { new Integer(
											getMaxValue()) }));
		}
		checkWarningRange(new Integer(x));
	}

	/**
	 * Any parse failure, including a missing or non-numeric attribute, yields the default.
	 */
	private int getSafeInteger(Element node, String tag, int defaultValue) {
		int value = defaultValue;
		try {
			value = Integer.parseInt(XmlToolkit.getSetting(node, tag,
					Integer.toString(defaultValue)));
		} catch (Exception e) {
			// use default value
		}
		return value;
	}

	@Override
	public Object getDefaultValue() {
		return new Integer(m_default);
	}

	@Override
	public Object getValue() {
		try {
			// Returns base units, so "5" with factor 1000 gives 5000; unparseable text returns the
			// default instead.
			return new Integer(Integer.parseInt(m_stringValue) * getIntFactor());
		} catch (Exception e) {
			return getDefaultValue();
		}
	}
}
