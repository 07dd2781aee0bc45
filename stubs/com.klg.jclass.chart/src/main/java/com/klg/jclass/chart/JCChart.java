/*
 * Stand-in for the chart library's chart component, written from its callers only.
 */
package com.klg.jclass.chart;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * A Swing chart: a chart area with axes and a plot area in which data views are drawn as lines or
 * filled areas, with text labels at data points and a legend.
 */
public class JCChart extends JComponent {

	private static final long serialVersionUID = 1L;

	private final JCChartArea m_chartArea;
	private final List m_dataViews = new ArrayList();
	private final JCChartLabelManager m_chartLabelManager;
	private final Map m_triggers = new HashMap();
	private final Map m_layoutHints = new HashMap();
	private boolean m_batched;
	private boolean m_legendVisible = true;

	public JCChart() {
		setLayout(null);
		setOpaque(true);
		m_chartArea = new JCChartArea(this);
		m_chartLabelManager = new JCChartLabelManager(this);
		add(m_chartArea);
	}

	public JCChartArea getChartArea() {
		return m_chartArea;
	}

	/**
	 * The live list of data views, drawn in list order.
	 */
	public List getDataView() {
		return m_dataViews;
	}

	/**
	 * @return the view at the index, null when there is none
	 */
	public ChartDataView getDataView(int index) {
		return index >= 0 && index < m_dataViews.size() ? (ChartDataView) m_dataViews.get(index) : null;
	}

	/**
	 * Adds a new view at the index (at the end when the index is beyond it).
	 */
	public ChartDataView addDataView(int index) {
		ChartDataView view = new ChartDataView(this);
		m_dataViews.add(Math.min(Math.max(index, 0), m_dataViews.size()), view);
		return view;
	}

	public void removeDataView(int index) {
		m_dataViews.remove(index);
	}

	public JCChartLabelManager getChartLabelManager() {
		return m_chartLabelManager;
	}

	public void setTrigger(int index, EventTrigger trigger) {
		m_triggers.put(Integer.valueOf(index), trigger);
	}

	/**
	 * The bounds a child component (the chart area) gets in this chart; without a hint it fills
	 * the chart.
	 */
	public void setLayoutHints(Component component, Rectangle bounds) {
		m_layoutHints.put(component, bounds);
		revalidate();
	}

	/**
	 * While batched, data changes do not ask for a repaint; ending the batch asks for one.
	 */
	public void setBatched(boolean batched) {
		m_batched = batched;
		if (!batched) {
			repaint();
		}
	}

	public boolean isBatched() {
		return m_batched;
	}

	/**
	 * A null legend hides the legend; any other value shows the built-in one.
	 */
	public void setLegend(JComponent legend) {
		m_legendVisible = legend != null;
	}

	boolean isLegendVisible() {
		return m_legendVisible;
	}

	public void doLayout() {
		Rectangle hint = (Rectangle) m_layoutHints.get(m_chartArea);
		m_chartArea.setBounds(hint != null ? hint : new Rectangle(0, 0, getWidth(), getHeight()));
		m_chartArea.doLayout();
	}

	public void paintComponent(Graphics g) {
		if (isOpaque() && getBackground() != null) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
	}
}
