package com.lansatra.mc.rjmx.internal;

import com.lansatra.mc.rjmx.IConnectionDescriptor;

/**
 * What a connection described by a descriptor can be used for, as far as the descriptor tells
 * before connecting: the JRockit only tools are offered unless the descriptor is known not to
 * describe a JRockit.
 */
public final class ConnectionCapabilitiesToolkit {
	private ConnectionCapabilitiesToolkit() {
	}

	public static boolean hasConsoleSupport(IConnectionDescriptor descriptor) {
		return true;
	}

	public static boolean hasFlightRecorderSupport(IConnectionDescriptor descriptor) {
		return !isKnownNotJRockit(descriptor);
	}

	public static boolean hasMemleakSupport(IConnectionDescriptor descriptor) {
		return !isKnownNotJRockit(descriptor);
	}

	public static boolean hasDTraceSupport(IConnectionDescriptor descriptor) {
		return true;
	}

	private static boolean isKnownNotJRockit(IConnectionDescriptor descriptor) {
		return Boolean.FALSE.equals(descriptor.getExtendedProperties().get(ExtendedPropertyKeys.EXTENDED_PROPERTY_KEY_JROCKIT));
	}
}
