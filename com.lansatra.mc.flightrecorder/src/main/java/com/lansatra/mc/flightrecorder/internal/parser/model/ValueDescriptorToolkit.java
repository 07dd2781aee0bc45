package com.lansatra.mc.flightrecorder.internal.parser.model;

public final class ValueDescriptorToolkit {

	private ValueDescriptorToolkit() {
	}

	/**
	 * @return the index of the descriptor with the identifier, or -1 if there is none
	 */
	public static int getIndex(ValueDescriptor[] descriptors, String identifier) {
		for (int n = 0; n < descriptors.length; n++) {
			if (identifier.equals(descriptors[n].getIdentifier())) {
				return n;
			}
		}
		return -1;
	}
}
