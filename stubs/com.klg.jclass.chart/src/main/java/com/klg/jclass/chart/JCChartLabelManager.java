/*
 * Stand-in for the chart library's label manager, written from its callers only.
 */
package com.klg.jclass.chart;

import java.util.ArrayList;
import java.util.List;

/**
 * The labels of a chart. Label components live in the chart area and are placed from their data
 * points whenever the chart is laid out, or when asked to recalculate.
 */
public class JCChartLabelManager {

	private final JCChart m_chart;
	private final List m_labels = new ArrayList();
	private boolean m_recalc;

	JCChartLabelManager(JCChart chart) {
		m_chart = chart;
	}

	public List getChartLabels() {
		return m_labels;
	}

	public void addChartLabel(JCChartLabel label) {
		m_labels.add(label);
		m_chart.getChartArea().add(label.getComponent());
		label.place(m_chart.getChartArea());
	}

	public void removeChartLabel(JCChartLabel label) {
		m_labels.remove(label);
		m_chart.getChartArea().remove(label.getComponent());
	}

	public void removeAllChartLabels() {
		for (int n = m_labels.size() - 1; n >= 0; n--) {
			removeChartLabel((JCChartLabel) m_labels.get(n));
		}
	}

	public void markAllChartLabelsForRecalc() {
		m_recalc = true;
	}

	public void recalcChangedChartLabels() {
		if (m_recalc) {
			placeAll();
			m_recalc = false;
		}
	}

	void placeAll() {
		for (int n = 0; n < m_labels.size(); n++) {
			((JCChartLabel) m_labels.get(n)).place(m_chart.getChartArea());
		}
	}
}
