/*
 * Stand-in for the chart library's chart type, written from its callers only.
 */
package se.hirt.greychart;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import se.hirt.greychart.data.XYDataProvider;

/**
 * A chart that draws itself with Java2D into the panels that show it.
 */
public abstract class GreyChart {
	private final List<GreyChartPanel> m_panels = new ArrayList<GreyChartPanel>();

	public abstract ChartRenderer getPlotRenderer();

	public abstract void setDataProvider(XYDataProvider provider);

	/**
	 * Draws the whole chart.
	 * 
	 * @return the plot area, the part inside the axes
	 */
	protected abstract Rectangle render(Graphics2D ctx, Rectangle area);

	/**
	 * Called by an axis of this chart when one of its settings changed.
	 */
	protected abstract void onAxisChanged(Axis axis);

	protected void fireChartChanged() {
		ChartChangeEvent event = new ChartChangeEvent(this);
		for (GreyChartPanel panel : new ArrayList<GreyChartPanel>(m_panels)) {
			panel.onChartChanged(event);
		}
	}

	void addPanel(GreyChartPanel panel) {
		m_panels.add(panel);
	}
}
