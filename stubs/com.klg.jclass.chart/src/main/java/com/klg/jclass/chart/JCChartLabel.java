/*
 * Stand-in for the chart library's chart label, written from its callers only.
 */
package com.klg.jclass.chart;

import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A text label attached to a data point of a view. Anchor 1 puts the label centred above the
 * point, any other anchor with its top left corner at the point; the offset moves it from there.
 */
public class JCChartLabel {

	private final JLabel m_label;
	private ChartDataView m_dataView;
	private JCDataCoord m_dataCoord;
	private int m_anchor;
	private int m_attachMethod;
	private Point m_offset = new Point(0, 0);

	public JCChartLabel(String text) {
		m_label = new JLabel(text);
	}

	public void setDataView(ChartDataView view) {
		m_dataView = view;
	}

	public void setDataCoord(JCDataCoord coord) {
		m_dataCoord = coord;
	}

	public JCDataCoord getDataCoord() {
		return m_dataCoord;
	}

	public void setAnchor(int anchor) {
		m_anchor = anchor;
	}

	public void setAttachMethod(int attachMethod) {
		m_attachMethod = attachMethod;
	}

	public void setOffset(Point offset) {
		m_offset = offset;
	}

	/**
	 * The JLabel that shows the text.
	 */
	public JComponent getComponent() {
		return m_label;
	}

	/**
	 * Places the label in the chart area; hidden when it has no view or data point.
	 */
	void place(JCChartArea area) {
		if (m_dataView == null || m_dataCoord == null) {
			m_label.setVisible(false);
			return;
		}
		Point p = area.toPixel(m_dataView.getXAxis(), m_dataView.getYAxis(), m_dataCoord.getX(), m_dataCoord.getY());
		java.awt.Dimension size = m_label.getPreferredSize();
		int x = p.x;
		int y = p.y;
		if (m_anchor == 1) {
			x -= size.width / 2;
			y -= size.height;
		}
		m_label.setBounds(x + m_offset.x, y + m_offset.y, size.width, size.height);
		m_label.setVisible(true);
	}
}
