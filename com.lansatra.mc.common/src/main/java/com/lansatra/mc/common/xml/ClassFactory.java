package com.lansatra.mc.common.xml;

/**
 * A factory for java classes. Used when instantiating classes by name in for instance the codecs.
 * Custom implementations are needed in osgi environments where classes can't be loaded from this
 * bundle.
 */
public interface ClassFactory {

	/**
	 * Returns the <code>Class</code> object associated with the class or interface with the given
	 * string name.
	 *
	 * @param className
	 *            the fully qualified name of the desired class.
	 * @return the <code>Class</code> object for the class with the specified name.
	 * @throws ClassNotFoundException
	 *             if the class could not be located
	 * @see Class#forName(String)
	 */
	Class<?> forName(String className) throws ClassNotFoundException;
}
