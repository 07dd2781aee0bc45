/*
 * Supports storing numeric attribute values by giving the byte width of the supported wrapper
 * classes and turning stored text back into a Double or a Long.
 */
package com.lansatra.mc.rjmx.subscription.storage.internal;

public final class AttributeSerializationToolkit {
	public static final int LONG_SIZE = 8;
	public static final int INT_SIZE = 4;
	public static final int DOUBLE_SIZE = 8;

	private AttributeSerializationToolkit() {
	}

	/**
	 * Only Long and Double are accepted, and both are 8 bytes wide; any other class, including
	 * primitive long, throws IllegalArgumentException.
	 */
	public static int getByteSize(Class targetClass) {
		if ((targetClass == Long.class) || (targetClass == Double.class)) {
			return DOUBLE_SIZE;
		}
		throw new IllegalArgumentException(
				"The target class "
						+ targetClass.getName()
						+ " is not supported by the persistance framework!");
	}

	public static Object deserializeFromString(String value, Class type) {
		if (value == null) {
			return null;
		}
		assert (Number.class.isAssignableFrom(type));
		if (type == Double.class || type == Double.TYPE
				|| type == Float.class || type == Float.TYPE) {
			// Float and float types also come back as a Double, and unparsable text throws
			// NumberFormatException here.
			return new Double(Double.parseDouble(value));
		} else {
			try {
				return new Long(Long.parseLong(value));
			} catch (NumberFormatException nfe) {
				// Unparsable text, such as "1.5", gives 0 instead of an exception.
				return new Long(0);
			}
		}
	}

}
