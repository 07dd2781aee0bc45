package com.lansatra.mc.common.unit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A content type, units get measured in. May have one or more display units, measuring its content.
 * A content type is identified by a name, which is displayed in various UI's where the content
 * type's content is referred, and an identifier, which is used when storing references to the
 * content type.
 * 
 */
public final class ContentType<T> {

	/**
	 * Insertion order matters: the first unit added is the fallback in getDisplayUnit and leads
	 * the map from createDisplayUnitMap.
	 */
	private final List<DisplayUnit<T>> m_displayUnits = new ArrayList<DisplayUnit<T>>();

	private final String m_name;

	private final String m_identifier;

	ContentType(String name, String identifier) {
		m_name = name;
		m_identifier = identifier;
	}

	public Map<String, String> createDisplayUnitMap() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (DisplayUnit<T> unit : m_displayUnits) {
			map.put(unit.getIdentifier(), unit.getName());
		}
		return map;
	}

	void addDisplayUnit(DisplayUnit<T> displayUnit) {
		m_displayUnits.add(displayUnit);
	}

	void removeDisplayUnit(DisplayUnit<T> displayUnit) {
		m_displayUnits.remove(displayUnit);
	}

	/**
	 * Get a list of all types this content type can be displayed.
	 * 
	 * @return a list of all display units, this type can be displayed in.
	 */
	public List<DisplayUnit<T>> getDisplayUnits() {
		// A read-only view; it still reflects later addDisplayUnit and removeDisplayUnit calls.
		return Collections.unmodifiableList(m_displayUnits);
	}

	/**
	 * Get the descriptive name of this content type.
	 * 
	 * @return the descriptive name of this content type
	 */
	public String getName() {
		return m_name;
	}

	/**
	 * Get the identifier of this content type
	 * 
	 * @return the descriptive identifier of this content type
	 */
	public String getIdentifier() {
		return m_identifier;
	}

	/**
	 * Get a display unit for this content type
	 * 
	 * @param displayUnitIdentifier
	 *            the identifier of the display unit to get. Note that this is NOT a user facing
	 *            name and must be unique (within this content type)
	 * @return a display unit for this content type. Note that not present {@link DisplayUnit}s will
	 *         resolve to the first display unit of the {@link ContentType}.
	 */
	public DisplayUnit<T> getDisplayUnit(String displayUnitIdentifier) {
		for (DisplayUnit<T> du : m_displayUnits) {
			if (displayUnitIdentifier.equals(du.getIdentifier())) {
				return du;
			}
		}
		// Unknown identifiers fall back to the first unit. With no units this throws
		// IndexOutOfBoundsException; once a unit exists, a null identifier throws
		// NullPointerException instead.
		return m_displayUnits.get(0);
	}
}
