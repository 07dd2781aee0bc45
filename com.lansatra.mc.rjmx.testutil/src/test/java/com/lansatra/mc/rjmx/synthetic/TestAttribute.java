/*
 * Synthetic attribute holding one string per instance, starting from a fixed text. setValue
 * replaces it with any String and throws AssertionError for other values.
 */
package com.lansatra.mc.rjmx.synthetic;

import com.lansatra.mc.rjmx.ISyntheticAttribute;

import javax.management.MBeanServerConnection;

public class TestAttribute implements ISyntheticAttribute {

	private String lastValue = "Mission Control <3";

	public Object getValue(MBeanServerConnection connection) {
		return lastValue;
	}

	public void setValue(MBeanServerConnection connection, Object value) {
		if (value instanceof String) {
			lastValue = (String) value;
		} else {
			throw new AssertionError(String.format("The value was not a String! (%s)", value
					.getClass()));
		}
	}
}
