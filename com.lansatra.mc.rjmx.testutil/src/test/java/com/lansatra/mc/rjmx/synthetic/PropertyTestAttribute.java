/*
 * Synthetic attribute that reports the property map last passed to setProperties, or null before
 * any call. Writes throw AssertionError.
 */
package com.lansatra.mc.rjmx.synthetic;

import com.lansatra.mc.rjmx.IPropertySyntheticAttribute;

import java.util.Map;

import javax.management.MBeanServerConnection;

/**
 * A synthetic attribute for testing property injection.
 */
public class PropertyTestAttribute implements IPropertySyntheticAttribute {

	private Map<String, Object> values;

	public Object getValue(MBeanServerConnection connection) {
		return values;
	}

	public void setValue(MBeanServerConnection connection, Object value) {
		throw new AssertionError("Not writeable!");
	}

	/**
	 * The caller's map reference is kept as given, so later changes to it show in getValue.
	 */
	public void setProperties(Map<String, Object> values) {
		this.values = values;
	}

}
