/*
 * Stand-in for the chart library's empty title renderer, written from its callers only.
 */
package se.hirt.greychart.impl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import se.hirt.greychart.ChartRenderer;
import se.hirt.greychart.GreyChart;

/**
 * A title that draws nothing and keeps a strip of the given height free above the plot.
 */
public class EmptyTitleRenderer implements ChartRenderer {
	private final GreyChart m_owner;
	private final int m_height;
	private Color m_background = Color.WHITE;

	public EmptyTitleRenderer(GreyChart owner, int height) {
		m_owner = owner;
		m_height = height;
	}

	public GreyChart getOwner() {
		return m_owner;
	}

	public Color getBackground() {
		return m_background;
	}

	public void setBackground(Color color) {
		m_background = color;
	}

	public Dimension getPreferredDimensions(Graphics2D ctx, Rectangle totalDrawingArea) {
		return new Dimension(totalDrawingArea.width, m_height);
	}

	public int getWidth() {
		return 0;
	}

	public int getHeight() {
		return m_height;
	}

	public void render(Graphics2D ctx, Rectangle targetArea, Rectangle fullGraphArea) {
	}
}
