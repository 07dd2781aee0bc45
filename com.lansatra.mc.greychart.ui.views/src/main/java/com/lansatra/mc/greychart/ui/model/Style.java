package com.lansatra.mc.greychart.ui.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * How the values of a data series become the drawn curve. Persisted by constant name.
 */
public enum Style {
	NORMAL("Normal"), AVERAGING("Averaging"), DENSITY("Density"), DENSITY_INTEGRATING("Density integrating"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	INTEGRATING("Integrating"); //$NON-NLS-1$

	private final String m_name;

	private Style(String name) {
		m_name = name;
	}

	/**
	 * @return the style of a persisted key; NORMAL for a missing or unknown key
	 */
	static Style fromKey(String key) {
		for (Style style : values()) {
			if (style.name().equals(key)) {
				return style;
			}
		}
		return NORMAL;
	}

	/**
	 * @return display name to persisted key of every style, in declaration order
	 */
	public static Map<String, String> createNameKeyMap() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (Style style : values()) {
			map.put(style.m_name, style.name());
		}
		return map;
	}
}
