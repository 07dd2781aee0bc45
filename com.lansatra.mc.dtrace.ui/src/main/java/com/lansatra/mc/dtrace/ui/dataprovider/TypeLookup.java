package com.lansatra.mc.dtrace.ui.dataprovider;

import com.lansatra.mc.common.IMCType;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves class-identifiers (integers) into mc classes.
 */
final class TypeLookup {
	/**
	 * Storing an identifier again replaces its earlier class. Lookups of unknown identifiers
	 * return null.
	 */
	private final Map<Integer, IMCType> m_classIdentifier = new HashMap<Integer, IMCType>();

	/**
	 * Finds a class given its id. Null is returned of no class could be found.
	 * 
	 * @param classIdentifier
	 *            the class identifier
	 * @return the class or null.
	 */
	public IMCType getClass(Integer classIdentifier) {
		return m_classIdentifier.get(classIdentifier);
	}

	/**
	 * Stores a class identifier class mapping.
	 * 
	 * @param classIdentifier
	 *            the identifier of the class.
	 * @param type
	 *            the class to store
	 */
	public void store(Integer classIdentifier, IMCType type) {
		m_classIdentifier.put(classIdentifier, type);
	}
}
