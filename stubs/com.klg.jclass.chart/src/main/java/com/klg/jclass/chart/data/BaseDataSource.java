/*
 * Stand-in for the chart library's base data source, written from its callers only.
 */
package com.klg.jclass.chart.data;

import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of data sources: keeps the views that draw it and tells them when its data changed.
 */
public abstract class BaseDataSource implements ChartDataModel, Serializable {

	private static final long serialVersionUID = 1L;

	protected String name;
	private transient List m_views;

	/**
	 * Registers a view that draws this source; called by ChartDataView.
	 */
	public void addView(ChartDataView view) {
		if (m_views == null) {
			m_views = new ArrayList();
		}
		if (!m_views.contains(view)) {
			m_views.add(view);
		}
	}

	/**
	 * Tells every view drawing this source that the data changed (all kinds of change alike).
	 */
	protected void fireChartDataEvent(int type, int series, int point) {
		if (m_views != null) {
			for (int n = 0; n < m_views.size(); n++) {
				((ChartDataView) m_views.get(n)).dataChanged();
			}
		}
	}
}
