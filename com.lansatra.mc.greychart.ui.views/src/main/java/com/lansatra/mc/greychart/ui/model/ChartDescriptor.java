package com.lansatra.mc.greychart.ui.model;

import com.lansatra.mc.common.persistence.ISettingFetcher;
import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.common.persistence.Setting;

import java.util.ArrayList;
import java.util.List;

import se.hirt.greychart.YAxis;

/**
 * Persisted description of a chart: its x axis and its left and right y axes with their data
 * series.
 */
public final class ChartDescriptor {
	private static final String X_AXIS = "xAxis"; //$NON-NLS-1$
	private static final String LEFT_Y_AXIS = "leftYAxis"; //$NON-NLS-1$
	private static final String RIGHT_Y_AXIS = "rightYAxis"; //$NON-NLS-1$

	private final Setting m_setting = new Setting("chartDescriptor"); //$NON-NLS-1$

	static {
		PersistenceToolkit.registerFetcher(ChartDescriptor.class, new ISettingFetcher<ChartDescriptor>() {
			public Setting getSetting(ChartDescriptor descriptor) {
				return descriptor.m_setting;
			}
		});
	}

	public XAxisDescriptor getXAxis() {
		return m_setting.getChildObject(X_AXIS, XAxisDescriptor.class);
	}

	public YAxisDescriptor getLeftYAxis() {
		return m_setting.getChildObject(LEFT_Y_AXIS, YAxisDescriptor.class);
	}

	public YAxisDescriptor getRightYAxis() {
		return m_setting.getChildObject(RIGHT_Y_AXIS, YAxisDescriptor.class);
	}

	/**
	 * @return the data series of the left axis followed by those of the right axis
	 */
	public List<DataSeriesDescriptor> getDataSeriesDescriptors() {
		List<DataSeriesDescriptor> descriptors = new ArrayList<DataSeriesDescriptor>(getLeftYAxis().getDataSeries());
		descriptors.addAll(getRightYAxis().getDataSeries());
		return descriptors;
	}

	public List<DataSeriesDescriptor> getDataSeriesDescriptors(YAxis.Position position) {
		return position == YAxis.Position.LEFT ? getLeftYAxis().getDataSeries() : getRightYAxis().getDataSeries();
	}
}
