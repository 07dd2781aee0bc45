/*
 * Stand-in for the chart library's Swing chart panel, written from its callers only.
 */
package se.hirt.greychart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

import javax.swing.JComponent;

/**
 * Swing component that shows a chart. It keeps a horizontal selection in pixels relative to the
 * left edge of the plot area.
 */
public class GreyChartPanel extends JComponent {
	private static final long serialVersionUID = 1L;
	private static final Color SELECTION_COLOR = new Color(0, 0, 255, 48);

	private final GreyChart m_chart;
	private Rectangle m_plotArea;
	private int m_selectionStart = -1;
	private int m_selectionEnd = -1;

	public GreyChartPanel(GreyChart chart) {
		m_chart = chart;
		setOpaque(true);
		chart.addPanel(this);
	}

	public GreyChart getChart() {
		return m_chart;
	}

	/**
	 * Called when the chart changed; draws the chart again.
	 */
	public void onChartChanged(ChartChangeEvent e) {
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D ctx = (Graphics2D) g.create();
		try {
			m_plotArea = m_chart.render(ctx, new Rectangle(0, 0, getWidth(), getHeight()));
			if (m_selectionStart >= 0 && m_plotArea != null) {
				ctx.setColor(SELECTION_COLOR);
				ctx.fillRect(m_plotArea.x + m_selectionStart, m_plotArea.y, m_selectionEnd - m_selectionStart,
						m_plotArea.height);
			}
		} finally {
			ctx.dispose();
		}
	}

	/**
	 * @return the plot area in panel coordinates as last drawn; empty before the first drawing
	 */
	public Rectangle getCurrentPlotArea() {
		return m_plotArea == null ? new Rectangle() : new Rectangle(m_plotArea);
	}

	/**
	 * @return the area a selection can be made in, or null before the chart has been drawn
	 */
	public Rectangle getSelectableArea() {
		return m_plotArea == null ? null : new Rectangle(m_plotArea);
	}

	/**
	 * @param start
	 *            first pixel of the selection, relative to the selectable area
	 * @param end
	 *            pixel after the selection, relative to the selectable area
	 */
	public void setSelection(int start, int end) {
		m_selectionStart = Math.min(start, end);
		m_selectionEnd = Math.max(start, end);
	}

	/**
	 * @return start (x) and end (y) of the selection as fractions of the selectable width, or null
	 *         when nothing is selected
	 */
	public Point2D.Double getSelectionPercentages() {
		if (m_selectionStart < 0 || m_plotArea == null || m_plotArea.width <= 0) {
			return null;
		}
		return new Point2D.Double(m_selectionStart / (double) m_plotArea.width, m_selectionEnd
				/ (double) m_plotArea.width);
	}

	public void clearSelection() {
		m_selectionStart = -1;
		m_selectionEnd = -1;
	}
}
