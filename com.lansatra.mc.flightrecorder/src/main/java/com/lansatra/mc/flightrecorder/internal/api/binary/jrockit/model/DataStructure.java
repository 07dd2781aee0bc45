/*
 * Wraps an array of value descriptors for one structure; the array is stored and returned as
 * given, without copying.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model;

public final class DataStructure {
	private final ValueDescriptor[] m_valueDescriptors;
    public DataStructure(ValueDescriptor[] valueDescriptors) {
		this.m_valueDescriptors = valueDescriptors;
		
	}
	
	public ValueDescriptor[] getValueDescriptors() {
		return this.m_valueDescriptors;
	}
}
