/*
 * Keeps every drawing option of one chart series as a child object of a Setting named
 * "dataSeries", and registers a fetcher so that PersistenceToolkit reaches that setting. The
 * constructor seeds only drawLine (true) and style (NORMAL, stored by constant name); the other
 * keys get no value here. Each getter reads its key back, turning the style name into a Style and
 * the name and description into the text of a LocalizedString.
 */
package com.lansatra.mc.greychart.ui.model;

import com.lansatra.mc.common.persistence.ISettingFetcher;
import com.lansatra.mc.common.persistence.LocalizedString;
import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.common.persistence.Setting;
import com.lansatra.mc.dtrace.events.code.MCColor;

/**
 * Persisted description of how one data series of a chart is drawn.
 */
public final class DataSeriesDescriptor {
	private static final String NAME = "name"; //$NON-NLS-1$
	private static final String DESCRIPTION = "description"; //$NON-NLS-1$
	private static final String STACK = "stack"; //$NON-NLS-1$
	private static final String DRAW_LINE = "drawLine"; //$NON-NLS-1$
	private static final String FILLED = "filled"; //$NON-NLS-1$
	private static final String STYLE = "style"; //$NON-NLS-1$
	private static final String LINE_COLOR = "lineColor"; //$NON-NLS-1$
	private static final String TOP_COLOR = "topColor"; //$NON-NLS-1$
	private static final String BOTTOM_COLOR = "bottomColor"; //$NON-NLS-1$

	/**
	 * Every option lives in this one setting; the instance holds no other state.
	 */
	private final Setting m_setting = new Setting("dataSeries"); //$NON-NLS-1$

	static {
		// Runs once, when the class is initialised, so every instance can be found by
		// PersistenceToolkit.
		PersistenceToolkit.registerFetcher(DataSeriesDescriptor.class, new ISettingFetcher<DataSeriesDescriptor>() {
			public Setting getSetting(DataSeriesDescriptor descriptor) {
				return descriptor.m_setting;
			}
		});
	}

	public DataSeriesDescriptor() {
		m_setting.setChildObject(DRAW_LINE, true);
		// The style is stored as its constant name, which getStyle converts back.
		m_setting.setChildObject(STYLE, Style.NORMAL.name());
	}

	public String getName() {
		// Name and description are stored as LocalizedString, and only their text is returned.
		return m_setting.getChildObject(NAME, LocalizedString.class).getText();
	}

	public String getDescription() {
		return m_setting.getChildObject(DESCRIPTION, LocalizedString.class).getText();
	}

	public boolean getStack() {
		return m_setting.getChildObject(STACK, Boolean.class);
	}

	public boolean getDrawLine() {
		return m_setting.getChildObject(DRAW_LINE, Boolean.class);
	}

	public boolean getFilled() {
		return m_setting.getChildObject(FILLED, Boolean.class);
	}

	public Style getStyle() {
		// An unrecognised stored name, for example one no longer among the constants, reads back
		// as NORMAL.
		return Style.fromKey(m_setting.getChildObject(STYLE, String.class));
	}

	public MCColor getLineColor() {
		return m_setting.getChildObject(LINE_COLOR, MCColor.class);
	}

	public MCColor getTopColor() {
		return m_setting.getChildObject(TOP_COLOR, MCColor.class);
	}

	public MCColor getBottomColor() {
		return m_setting.getChildObject(BOTTOM_COLOR, MCColor.class);
	}
}
