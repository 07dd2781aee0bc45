package com.lansatra.console.attribute.storage;

public final class AttributeSerializationToolkit {
	/**
	 * In bytes: 4 for int, 8 for long and double.
	 */
	public static final int INT_SIZE = Integer.SIZE / 8;
	public static final int LONG_SIZE = Long.SIZE / 8;
	public static final int DOUBLE_SIZE = Double.SIZE / 8;

	private AttributeSerializationToolkit() {
		// prevent class from being instantiated
	}

	/**
	 * Returns the number of bytes needed for the serialization of
	 * values of the specified <code>class</code> target. 
	 * @param targetClass the class of the values to be 
	 *		checked for their byte size 
	 * @return the number of bytes needed for the serialization of
	 * 		values of the specified <code>class</code> target
	 */
	public static int getByteSize(Class targetClass) {
		// Long and Double both take 8 bytes, so LONG_SIZE covers both. Every other class,
		// including Integer, throws.
		if (targetClass == Long.class || targetClass == Double.class)
			return LONG_SIZE;
		throw new IllegalArgumentException("The target class " + targetClass.getName() + " is not supported by the persistance framework!");		
	}
	
	public static Object deserializeFromString(String value, Class type) {
		if (value == null)
			return null;
		// Only checked when assertions are enabled; otherwise a non-Number type falls through to
		// the Long branch.
		assert Number.class.isAssignableFrom(type);

		// Float types are widened to Double. Text that is not a number throws
		// NumberFormatException here.
		if(type == Double.class || type == double.class || type == Float.class || type == float.class)
			return new Double(Double.parseDouble(value));
		else {
			try {
				return new Long(Long.parseLong(value));
			} catch(NumberFormatException ignored) {
				// Unparseable integer text yields 0 instead of throwing.
				return new Long(0);
			}
		}
	}
}
