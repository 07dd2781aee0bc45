/*
 * Synthetic attribute whose reads return 0, 1, 2 and so on from a static counter shared by all
 * instances. Writes are ignored.
 */
package com.lansatra.mc.rjmx.synthetic;

import com.lansatra.mc.rjmx.ISyntheticAttribute;

import javax.management.MBeanServerConnection;

public class CountingAttribute implements ISyntheticAttribute {

	private static int lastValue = 0;

	public Object getValue(MBeanServerConnection connection) {
		return lastValue++;
	}

	public void setValue(MBeanServerConnection connection, Object value) {
	}
}
