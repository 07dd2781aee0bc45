package com.lansatra.mc.flightrecorder.internal.parser.model;

/**
 * A data structure of the metadata: the descriptors of its values, in the order they are stored.
 */
public final class DataStructure {
	private final ValueDescriptor[] valueDescriptors;

	public DataStructure(ValueDescriptor[] valueDescriptors) {
		this.valueDescriptors = valueDescriptors;
	}

	public ValueDescriptor[] getValueDescriptors() {
		return valueDescriptors;
	}
}
