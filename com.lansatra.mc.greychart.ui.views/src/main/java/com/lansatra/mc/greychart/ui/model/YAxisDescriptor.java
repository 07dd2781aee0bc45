/*
 * Stores value-axis settings under a setting named "yAxis" and registers a fetcher that exposes
 * the inherited setting. Beyond the base defaults, the constructor sets autoPad to true and the
 * tick density to NORMAL by constant name. The title is read as LocalizedString text, the density
 * as its numeric factor, and the data series as a list of DataSeriesDescriptor described by a
 * Type.
 */
package com.lansatra.mc.greychart.ui.model;

import com.lansatra.mc.common.persistence.ISettingFetcher;
import com.lansatra.mc.common.persistence.LocalizedString;
import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.common.persistence.Setting;
import com.lansatra.mc.common.persistence.Type;

import java.util.List;

/**
 * A value axis of a chart and the data series drawn against it.
 */
public final class YAxisDescriptor extends AxisDescriptor {
	private static final String TITLE = "title"; //$NON-NLS-1$
	private static final String TITLE_LEGEND = "titleLegend"; //$NON-NLS-1$
	private static final String ALWAYS_SHOW_ZERO = "alwaysShowZero"; //$NON-NLS-1$
	private static final String AUTO_PAD = "autoPad"; //$NON-NLS-1$
	private static final String TICK_DENSITY = "tickDensity"; //$NON-NLS-1$
	private static final String DATA_SERIES = "dataSeries"; //$NON-NLS-1$

	static {
		PersistenceToolkit.registerFetcher(YAxisDescriptor.class, new ISettingFetcher<YAxisDescriptor>() {
			public Setting getSetting(YAxisDescriptor descriptor) {
				return descriptor.m_setting;
			}
		});
	}

	public YAxisDescriptor() {
		super("yAxis"); //$NON-NLS-1$
		m_setting.setChildObject(AUTO_PAD, true);
		// Stored as the constant name; getTickDensity maps it to its factor.
		m_setting.setChildObject(TICK_DENSITY, TickDensityName.NORMAL.name());
	}

	public String getTitle() {
		return m_setting.getChildObject(TITLE, LocalizedString.class).getText();
	}

	public boolean getShowTitleLegend() {
		return m_setting.getChildObject(TITLE_LEGEND, Boolean.class);
	}

	public boolean getAlwaysShowZero() {
		return m_setting.getChildObject(ALWAYS_SHOW_ZERO, Boolean.class);
	}

	public boolean getAutoPad() {
		return m_setting.getChildObject(AUTO_PAD, Boolean.class);
	}

	/**
	 * @return the factor on the number of ticks of the chosen tick density
	 */
	public double getTickDensity() {
		// For example, a stored "DENSE" gives 2 and "SPARSE" gives 0.5, while an unknown key falls
		// back to NORMAL, which gives 1.
		return TickDensityName.fromKey(m_setting.getChildObject(TICK_DENSITY, String.class)).getDensity();
	}

	/**
	 * The Type names List with DataSeriesDescriptor elements, but the compiler cannot check the
	 * cast to the typed list.
	 */
	@SuppressWarnings("unchecked")
	public List<DataSeriesDescriptor> getDataSeries() {
		return (List<DataSeriesDescriptor>) m_setting.getChildObject(DATA_SERIES, new Type(List.class, new Type(
				DataSeriesDescriptor.class)));
	}
}
