/*
 * Stand-in for the chart library's renderer type, written from its callers only.
 */
package se.hirt.greychart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Draws one part of a chart (title, plot, index) into the area the chart gives it.
 */
public interface ChartRenderer {

	GreyChart getOwner();

	Color getBackground();

	void setBackground(Color color);

	/**
	 * @return the size this renderer wants out of the whole drawing area
	 */
	Dimension getPreferredDimensions(Graphics2D ctx, Rectangle totalDrawingArea);

	/**
	 * @return the width drawn the last time
	 */
	int getWidth();

	/**
	 * @return the height drawn the last time
	 */
	int getHeight();

	void render(Graphics2D ctx, Rectangle targetArea, Rectangle fullGraphArea);
}
