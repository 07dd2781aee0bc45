/*
 * Property tester for core expressions that answers capability questions about connection
 * descriptors. A receiver is used directly if it is a descriptor, or adapted through the platform
 * adapter manager if it can be. The property name selects a ConnectionCapabilitiesToolkit check,
 * and that check's boolean is compared with the expected value.
 */
package com.lansatra.mc.rjmx.core.connections.internal;

import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.internal.ConnectionCapabilitiesToolkit;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.runtime.Platform;

/**
 * Property tester for connection descriptors and connection descriptor folders.
 */
public class ConnectionDescriptorPropertyTester extends PropertyTester {

	/**
	 * @param receiver
	 *            object to test property
	 * @param property
	 *            The property to test.
	 * @param args
	 *            Arguments.
	 * @param expectedValue
	 *            Expected value.
	 * @return the result of the test.
	 */
	public boolean test(Object receiver, String property, Object[] args,
	Object expectedValue) {
		// Handles four property names. For example, "hasConsoleSupport" with an expected
		// Boolean.TRUE returns true only when the toolkit reports console support. Other names and
		// receivers that cannot be adapted fall through to the last return.
		if (canAdaptToConnectionDescriptor(receiver)) {
			final IConnectionDescriptor descriptor = adaptToConnectionDescriptor(receiver);
			if (property.equals("hasConsoleSupport")) {
				return equals(
						ConnectionCapabilitiesToolkit
								.hasConsoleSupport(descriptor),
						expectedValue);
			} else if (property.equals("hasFlightRecorderSupport")) {
				return equals(
						ConnectionCapabilitiesToolkit
								.hasFlightRecorderSupport(descriptor),
						expectedValue);
			} else if (property.equals("hasMemleakSupport")) {
				return equals(
						ConnectionCapabilitiesToolkit
								.hasMemleakSupport(descriptor),
						expectedValue);
			} else if (property.equals("hasDTraceSupport")) {
				return equals(
						ConnectionCapabilitiesToolkit
								.hasDTraceSupport(descriptor),
						expectedValue);
			}
		}
		// The fall-through answers true for any folder node regardless of property or expected
		// value, and false for everything else.
		return (receiver instanceof ConnectionDescriptorFolderNode);
	}

	Object getExtendedProperty(IConnectionDescriptor descriptor,
	String propertyKey) {
		// Returns null when the key is absent, which hasExtendedProperty reports as false.
		return descriptor.getExtendedProperties().get(propertyKey);
	}

	boolean hasExtendedProperty(IConnectionDescriptor descriptor,
	String propertyKey) {
		if (getExtendedProperty(descriptor, propertyKey) != null) {
			return true;
		}
		return false;
	}

	private boolean canAdaptToConnectionDescriptor(Object object) {
		if (object instanceof IConnectionDescriptor) {
			return true;
		}
		// Checks by class name whether an adapter is available, without creating one.
		if (Platform.getAdapterManager().hasAdapter(object,
				IConnectionDescriptor.class.getName())) {
			return true;
		}
		return false;
	}

	private IConnectionDescriptor adaptToConnectionDescriptor(Object object) {
		if (object instanceof IConnectionDescriptor) {
			return (IConnectionDescriptor) object;
		}
		return Platform.getAdapterManager().getAdapter(
				object, IConnectionDescriptor.class);
	}

	private boolean equals(boolean result, Object expectedValue) {
		// An expected value that is not a Boolean, such as a String or null, never matches, so the
		// result is false.
		return Boolean.valueOf(result).equals(expectedValue);
	}
}
