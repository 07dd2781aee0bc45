/*
 * Stand-in for the chart library's data series descriptor, written from its callers only.
 */
package se.hirt.greychart.data;

import java.awt.Color;

import se.hirt.greychart.YAxis;

/**
 * How a chart draws one data series.
 */
public interface DataSeriesDescriptor {

	/**
	 * How the values of a series become the drawn curve.
	 */
	enum RenderingMode {
		/** Mean of the values that fall in the same pixel column. */
		AVERAGING,
		/** The values as they are. */
		SUBSAMPLING,
		/** Number of values per pixel column. */
		DENSITY,
		/** Running count of the values. */
		DENSITY_INTEGRATING,
		/** Running sum of the values. */
		INTEGRATING
	}

	String getName();

	/**
	 * @return the colour of the curve
	 */
	Color getLineColor();

	/**
	 * @return the fill colour at the curve, or null for no fill
	 */
	Color getTopColor();

	/**
	 * @return the fill colour at the bottom of the fill, or null for the top colour
	 */
	Color getBottomColor();

	RenderingMode getMode();

	/**
	 * @return whether the series is drawn on top of the stacked series drawn before it
	 */
	boolean isStacking();

	boolean isDrawLine();

	/**
	 * @return the axis the series is drawn against, or null for the chart's first y axis
	 */
	YAxis getYAxis();
}
