/*
 * Stand-in for the chart library's timestamped data provider, written from its callers only.
 */
package se.hirt.greychart.impl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import se.hirt.greychart.data.DataChangeListener;
import se.hirt.greychart.data.DataSeries;
import se.hirt.greychart.data.IXYData;
import se.hirt.greychart.data.SeriesProvider;

/**
 * Series of points with a timestamp x and a Double y.
 */
public class TimestampedDataProvider implements SeriesProvider<IXYData<Long, Double>> {
	private final DataSeries<IXYData<Long, Double>>[] m_series;
	private final List<DataChangeListener> m_listeners = new CopyOnWriteArrayList<DataChangeListener>();

	public TimestampedDataProvider(DataSeries<IXYData<Long, Double>>[] series) {
		m_series = series;
	}

	public DataSeries<IXYData<Long, Double>>[] getDataSeries() {
		return m_series;
	}

	public void addChangeListener(DataChangeListener listener) {
		m_listeners.add(listener);
	}

	public void removeChangeListener(DataChangeListener listener) {
		m_listeners.remove(listener);
	}
}
