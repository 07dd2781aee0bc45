/*
 * Stand-in for the chart library's data series descriptor, written from its callers only.
 */
package se.hirt.greychart.impl;

import java.awt.Color;

import se.hirt.greychart.YAxis;
import se.hirt.greychart.data.DataSeriesDescriptor;

public class DefaultDataSeriesDescriptor implements DataSeriesDescriptor {
	private String m_name;
	private String m_description;
	private Color m_lineColor;
	private Color m_topColor;
	private Color m_bottomColor;
	private RenderingMode m_mode = RenderingMode.SUBSAMPLING;
	private boolean m_stacking;
	private boolean m_drawLine = true;
	private YAxis m_yAxis;

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	public String getDescription() {
		return m_description;
	}

	public void setDescription(String description) {
		m_description = description;
	}

	public Color getLineColor() {
		return m_lineColor;
	}

	public void setLineColor(Color color) {
		m_lineColor = color;
	}

	public Color getTopColor() {
		return m_topColor;
	}

	public void setTopColor(Color color) {
		m_topColor = color;
	}

	public Color getBottomColor() {
		return m_bottomColor;
	}

	public void setBottomColor(Color color) {
		m_bottomColor = color;
	}

	public RenderingMode getMode() {
		return m_mode;
	}

	public void setMode(RenderingMode mode) {
		m_mode = mode;
	}

	public boolean isStacking() {
		return m_stacking;
	}

	public void setStacking(boolean stacking) {
		m_stacking = stacking;
	}

	public boolean isDrawLine() {
		return m_drawLine;
	}

	public void setDrawLine(boolean drawLine) {
		m_drawLine = drawLine;
	}

	public YAxis getYAxis() {
		return m_yAxis;
	}

	public void setYAxis(YAxis axis) {
		m_yAxis = axis;
	}
}
