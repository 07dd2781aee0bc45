package com.lansatra.mc.greychart.ui.model;

import com.lansatra.mc.common.persistence.Setting;
import com.lansatra.mc.common.unit.UnitDescriptor;

/**
 * Persisted settings of a chart axis. Every value lives in the setting, under the keys that the
 * configuration inputs use.
 */
public abstract class AxisDescriptor {
	static final String VISIBLE = "visible"; //$NON-NLS-1$
	static final String SHOW_TICK_MARKS = "showTickMarks"; //$NON-NLS-1$
	static final String SHOW_GRID_LINES = "showGridLines"; //$NON-NLS-1$
	static final String UNIT = "unit"; //$NON-NLS-1$

	protected final Setting m_setting;

	protected AxisDescriptor(String name) {
		m_setting = new Setting(name);
		m_setting.setChildObject(VISIBLE, true);
		m_setting.setChildObject(SHOW_TICK_MARKS, true);
	}

	public UnitDescriptor getUnit() {
		return m_setting.getChildObject(UNIT, UnitDescriptor.class);
	}

	public void setUnit(UnitDescriptor unit) {
		m_setting.setChildObject(UNIT, unit);
	}

	public boolean getVisible() {
		return m_setting.getChildObject(VISIBLE, Boolean.class);
	}

	public boolean getShowTickMarks() {
		return m_setting.getChildObject(SHOW_TICK_MARKS, Boolean.class);
	}

	public boolean getShowGridLines() {
		return m_setting.getChildObject(SHOW_GRID_LINES, Boolean.class);
	}
}
