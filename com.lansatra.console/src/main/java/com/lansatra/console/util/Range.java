package com.lansatra.console.util;

/**
 * A data holding class that keeps track of min and max values, or
 * is invalid (will prevent getting values) if no data has been added.
 * 
 * The keeping track of values is however not threadsafe.
 */
public class Range{
	private Number m_min;
	private Number m_max;
	

	public boolean isValid(){
		if(m_min == null || m_max == null){
			return false;
		}
		// Min above max, which the setters allow, counts as invalid, so both getters then return
		// null.
		return m_min.doubleValue() <= m_max.doubleValue() ? true : false;
	}
	
	public Number getMinValue() {
		if(isValid())
			return m_min;
		return null;
	}
	
	public Number getMaxValue() {
		if(isValid())
			return m_max;
		return null;
	}

	public void setMinValue(Number value){
		m_min = value;
	}
	
	public void setMaxValue(Number value){
		m_max = value;
	}

	/**
	 * Updates the min/max values with the given value.
	 * @param number the value to include in the range
	 */
	public void update(Number number){
		// The first value sets both bounds. Comparison is by doubleValue, and a null number
		// throws.
		if(m_min == null || m_min.doubleValue() > number.doubleValue()){
			m_min = number;
		}
		if(m_max == null || m_max.doubleValue() < number.doubleValue()){
			m_max = number;
		}
	}

	public void clear(){
		m_min = null;
		m_max = null;
	}
}
