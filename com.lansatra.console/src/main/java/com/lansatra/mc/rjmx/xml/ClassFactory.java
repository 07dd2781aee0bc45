package com.lansatra.mc.rjmx.xml;

/**
 * Resolves classes by name.
 * 
 */
public interface ClassFactory extends com.lansatra.mc.common.xml.ClassFactory {

	/**
	 * Wrapper for Class.forName().
	 * 
	 * @param className name of class
	 * @return the class with the given name
	 * @throws ClassNotFoundException if class could not be found
	 */
	Class forName(String className) throws ClassNotFoundException ; 
	
	/**
	 * Local instance of ClassFactory. Provides Class.forName.
	 */
	ClassFactory LOCAL_FACTORY = new ClassFactory() {
	
		
		// Resolves through the class loader that defined this interface's implementation, not
		// through the caller's loader.
		public Class forName(String className) throws ClassNotFoundException {
			return Class.forName(className);
		}
	};
}
