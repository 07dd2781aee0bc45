package com.lansatra.jra.model;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The names of the GC pause types found in the recording, and for each the names of its pause
 * parts, in the order they were first seen.
 */
public class PauseTypes {

	private final LinkedHashMap m_pausePartTypes = new LinkedHashMap();

	/**
	 * Registers a pause type and, when partType is not null, one of its part types.
	 */
	public void addPauseType(String pauseType, String partType) {
		Set parts = (Set) m_pausePartTypes.get(pauseType);
		if (parts == null) {
			parts = new LinkedHashSet();
			m_pausePartTypes.put(pauseType, parts);
		}
		if (partType != null) {
			parts.add(partType);
		}
	}

	/**
	 * @return Collection of String pause type names.
	 */
	public Collection getGcPauseTypes() {
		return Collections.unmodifiableSet(m_pausePartTypes.keySet());
	}

	/**
	 * @return Collection of String part names of the pause type, empty for an unknown type.
	 */
	public Collection getPausePartTypes(String pauseType) {
		Set parts = (Set) m_pausePartTypes.get(pauseType);
		return parts == null ? Collections.EMPTY_SET : Collections.unmodifiableSet(parts);
	}
}
