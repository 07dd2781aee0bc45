/*
 * Stand-in for the chart library's series plot renderer, written from its callers only.
 */
package se.hirt.greychart;

import java.awt.Paint;

/**
 * Draws the data series of a chart.
 */
public interface SeriesPlotRenderer extends ChartRenderer {

	/**
	 * @param paints
	 *            the paint of each series by series index; series past the end reuse them from the
	 *            start
	 */
	void setSeriesPaints(Paint[] paints);
}
