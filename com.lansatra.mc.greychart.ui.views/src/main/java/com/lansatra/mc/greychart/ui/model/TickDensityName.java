package com.lansatra.mc.greychart.ui.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The tick densities a y axis can have, each a factor on its number of ticks. Persisted by
 * constant name.
 */
public enum TickDensityName {
	SPARSE("Sparse", 0.5), NORMAL("Normal", 1), DENSE("Dense", 2); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private final String m_name;
	private final double m_density;

	private TickDensityName(String name, double density) {
		m_name = name;
		m_density = density;
	}

	double getDensity() {
		return m_density;
	}

	/**
	 * @return the density of a persisted key; NORMAL for a missing or unknown key
	 */
	static TickDensityName fromKey(String key) {
		for (TickDensityName density : values()) {
			if (density.name().equals(key)) {
				return density;
			}
		}
		return NORMAL;
	}

	/**
	 * @return display name to persisted key of every density, in declaration order
	 */
	public static Map<String, String> createNameKeyMap() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (TickDensityName density : values()) {
			map.put(density.m_name, density.name());
		}
		return map;
	}
}
