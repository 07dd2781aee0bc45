/*
 * Long-valued number option whose default and limits are kept in base units, while the edited
 * string is in the active unit and is multiplied by that unit's factor to compare or return.
 * Reading from XML sets default, min and max, then shows the default divided by the factor;
 * validation and getValue convert the other way.
 */
package com.lansatra.mc.jra.ui.parameters;

import com.lansatra.mc.common.xml.XmlToolkit;

import java.text.MessageFormat;

import org.w3c.dom.Element;

public class LongOption extends NumberOption {

	/**
	 * Defaults in base units (0 up to Long.MAX_VALUE), used when the XML omits a setting or holds
	 * one that can't be parsed.
	 */
	private long m_default = 0;
	private long m_min = 0;
	private long m_max = Long.MAX_VALUE;
	
	public long getMinValue() {
		return m_min;
	}
	
	public long getMaxValue() {
		return m_max;
	}
	
	public void initializeFromXml(Element node) throws Exception { 
		super.initializeFromXml(node);
		m_default = getSafeLong(node, "default", 0); //$NON-NLS-1$
		m_min = getSafeLong(node, "min", 0); //$NON-NLS-1$
		m_max = getSafeLong(node, "max", Long.MAX_VALUE); //$NON-NLS-1$
		// Integer division: a default of 90000 with a unit factor of 1000 shows as "90", and any
		// remainder is dropped.
		m_stringValue = Long.toString(m_default / getActiveUnit().getFactor());
	}

	public void validateValue() throws ErrorException, WarningException {
		long x;
		try {
			// multiplyExact makes overflow fail like bad input: Long.MAX_VALUE with a factor of 2
			// gives the numeric-value error, not a wrapped negative number. A null string fails
			// the same way.
			x = Math.multiplyExact(Long.parseLong(m_stringValue), getActiveUnit().getFactor());
		}
		catch(Exception  e) {
			throw new ErrorException(Messages.getString("NumberOption_VALUE_MUST_BE_NUMERIC"));	 //$NON-NLS-1$
		}
		// The limits are in base units; the messages divide them by the factor so they read in the
		// user's unit.
		if(x < getMinValue()){			
			throw new ErrorException(MessageFormat.format(Messages.getString("NumberOption_VALUE_MUST_BE_AT_LEAST"),  //$NON-NLS-1$
					new Object[] {new Long(getMinValue() / getActiveUnit().getFactor())}));	
		} else if(x > getMaxValue()){
			throw new ErrorException(MessageFormat.format(Messages.getString("NumberOption_VALUE_CAN_NOT_BE_LARGER_THAN"),  //$NON-NLS-1$
					new Object[] {new Long(getMaxValue() / getActiveUnit().getFactor())}));
		}
		checkWarningRange(new Long(x));
	}

	/**
	 * The thresholds come from the warningifmore and warningifless settings and are scaled by the
	 * active unit's factor at the time of the call. A setting that can't be parsed stores null.
	 */
	protected void initWarningMinMax(Element node) {
		String minString = XmlToolkit.getSetting(node, "warningifmore", null);
    	if (minString != null)
    		m_ifMoreObject = getLong(minString);
    	String maxString = XmlToolkit.getSetting(node, "warningifless", null);
    	if (maxString != null)
    		m_ifLessObject = getLong(maxString);
	}

	private Long getLong(String s) {
		try {
			return new Long((Long.parseLong(s)) * getActiveUnit().getFactor());
		}
		catch(Exception e) {
			return null;
		}
	}

	/**
	 * A missing setting gives the default through getSetting's default string; a setting that
	 * can't be parsed keeps defaultValue.
	 */
	private long getSafeLong(Element node, String tag, long defaultValue) {
		long value = defaultValue;
		try {
			String s = XmlToolkit.getSetting(node, tag, Long.toString(defaultValue));
			value = Long.parseLong(s);
		}
		catch(Exception e) {
			// Do nothing
		}
		return value;
	}

	
	public Object getDefaultValue() {
		return new Long(m_default);
	}
	
	/**
	 * Returns the string scaled to base units; a null string or one that can't be parsed returns
	 * the base-unit default instead.
	 */
	public Object getValue() {
		try {
			long x = Long.parseLong(m_stringValue);
			x *= getActiveUnit().getFactor();
			return new Long(x);
		}
		catch(Exception e) {
			// Do nothing
		}
		return getDefaultValue();
	}

}
