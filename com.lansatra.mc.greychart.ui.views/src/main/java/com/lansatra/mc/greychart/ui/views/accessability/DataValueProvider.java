/*
 * Supplies the accessible table's rows and cells. The table input is an Integer series index.
 * getRowElements returns the points of that series whose X falls within the range set by setRange.
 * getColumnObject splits each point into an X cell and a Y cell.
 */
package com.lansatra.mc.greychart.ui.views.accessability;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.fields.AbstractFieldTableContentProvider;
import com.lansatra.mc.greychart.ui.messages.internal.Messages;
import com.lansatra.mc.greychart.ui.model.ChartDescriptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import se.hirt.greychart.data.DataSeries;
import se.hirt.greychart.data.IXYData;
import se.hirt.greychart.data.SeriesProvider;

final class DataValueProvider extends AbstractFieldTableContentProvider {

	/**
	 * Incremented while FIELD_X and FIELD_Y are initialized, so FIELD_X gets index 0, FIELD_Y gets
	 * index 1, and FIELD_COUNT ends at 2, the length of each row's cell array.
	 */
	private static int FIELD_COUNT = 0;
	static Field createValueField(String name, int index) {
		DataSeriesField field = new DataSeriesField(index);
		field.setName(name);
		field.setVisible(true);
		field.setWidthWeight(1);
		field.setMinWidth(100);
		return field;
	}

	public final static Field FIELD_X = createValueField(
			Messages.ACCESSIBLE_CHART_VIEWER_COLUMN_X_NAME_TEXT, FIELD_COUNT++);
	public final static Field FIELD_Y = createValueField(
			Messages.ACCESSIBLE_CHART_VIEWER_COLUMN_Y_NAME_TEXT, FIELD_COUNT++);

	private SeriesProvider<IXYData<Long, Double>> m_seriesProvider;
	private final ChartDescriptor m_chartDescriptor;

	/**
	 * Covers the full long range by default, so every point is shown until setRange narrows it.
	 */
	private long m_startTime = Long.MIN_VALUE;
	private long m_endTime = Long.MAX_VALUE;

	public DataValueProvider(final ChartDescriptor cd,
			SeriesProvider<IXYData<Long, Double>> provider) {
		m_chartDescriptor = cd;
		m_seriesProvider = provider;
	}

	public Object[] getColumnObject(Object input) {
		IXYData<Number, Number> xy = (IXYData) input;
		Object[] result = new Object[FIELD_COUNT];
		result[FIELD_X.INDEX] = xy.getX().longValue();
		result[FIELD_Y.INDEX] = xy.getY();
		return result;
	}

	public void setRange(Long startTime, long endTime) {
		m_startTime = startTime;
		m_endTime = endTime;
	}

	public Object[] getRowElements(Object input) {
		Integer index = (Integer) input;
		// Returns no rows when there is no input, no series provider, or the index is at or past
		// the provider's series count.
		if (input == null || m_seriesProvider == null
				|| index >= m_seriesProvider.getDataSeries().length) {
			return new Object[0];
		}

		DataSeries<IXYData<Long, Double>> ds = m_seriesProvider.getDataSeries()[index];
		List<IXYData<Long, Double>> values = new ArrayList<IXYData<Long, Double>>();
		// The iterator covers every X value, and the range test below does the filtering with both
		// ends inclusive.
		Iterator<IXYData<Long, Double>> it = ds.createIterator(Long.MIN_VALUE, Long.MAX_VALUE);
		while (it.hasNext()) {
			IXYData<Long, Double> next = it.next();
			if (next.getX() >= m_startTime && next.getX() <= m_endTime) {
				values.add(next);
			}
		}
		return values.toArray();
	}

	public ChartDescriptor getGraphDescriptor() {
		return m_chartDescriptor;
	}

}
