package com.lansatra.mc.common.unit;

import com.lansatra.mc.common.util.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A content type. Used for grouping units for specific content.
 * 
 * @param <T> the base unit type for representing this type.
 */
public class ContentType<T> {
	private final List<DisplayUnit<T>> m_displayUnits = new ArrayList<DisplayUnit<T>>();
	private final String m_identifier;
	private final String m_localizedName;

	/**
	 * Constructor which looks up the localized name directly.
	 * 
	 * @param identifier the identifier which will be used to find the localized
	 *            string.
	 */
	ContentType(String identifier) {
		// The message key is the identifier with a prefix, so "X" looks up "ContentType_X".
		this(identifier, Messages.getString("ContentType_" + identifier)); //$NON-NLS-1$
	}

	/**
	 * Constructor which takes identifier and localized name directly.
	 * 
	 * @param identifier the string identifying this {@link ContentType}.
	 * @param localizedName The localized name for this content type
	 */
	ContentType(String identifier, String localizedName) {
		m_identifier = identifier;
		m_localizedName = localizedName;
	}

	/**
	 * Convenience method to get a map of identifiers to names for units.
	 * 
	 * @return a mapping from identifiers to names for units of this content
	 *         type.
	 */
	public Map<String, String> createDisplayUnitMap() {
		// LinkedHashMap keeps units in the order they were added. If two units share an
		// identifier, the later name wins but the key stays at its first position.
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (DisplayUnit<T> unit : m_displayUnits) {
			map.put(unit.getIdentifier(), unit.getName());
		}
		return map;
	}

	/**
	 * Add a unit to this content type.
	 * 
	 * @param displayUnit the unit to add
	 */
	void addDisplayUnit(DisplayUnit<T> displayUnit) {
		// The order of addition matters, because the first unit becomes the default.
		m_displayUnits.add(displayUnit);
	}

	/**
	 * @return an unmodifiable list of units for this content type.
	 */
	public List<DisplayUnit<T>> getDisplayUnits() {
		return Collections.unmodifiableList(m_displayUnits);
	}

	/**
	 * @return the default unit for this {@link ContentType}.
	 */
	public DisplayUnit<T> getDefaultDisplayUnit() {
		// The first unit added is the default. This throws IndexOutOfBoundsException if no unit
		// has been added.
		return m_displayUnits.get(0);
	}

	/**
	 * @return the name of this content type.
	 */
	public String getName() {
		return m_localizedName;
	}

	/**
	 * @return the identifier of this content type.
	 */
	public String getIdentifier() {
		return m_identifier;
	}

	/**
	 * Fetch a unit belonging to this content type from an identifier. Falls
	 * back to the default unit if no unit matches.
	 */
	public DisplayUnit<T> getDisplayUnit(String displayUnitIdentifier) {
		for (DisplayUnit<T> du : m_displayUnits) {
			if (displayUnitIdentifier.equals(du.getIdentifier())) {
				return du;
			}
		}
		// Unknown identifiers fall back to the first unit, the same one getDefaultDisplayUnit
		// returns. A null identifier throws NullPointerException at the equals call above.
		return m_displayUnits.get(0);
	}
}
