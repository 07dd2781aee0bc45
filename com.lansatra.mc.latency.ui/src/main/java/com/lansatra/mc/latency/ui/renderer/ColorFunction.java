package com.lansatra.mc.latency.ui.renderer;

import com.lansatra.mc.dtrace.events.code.MCColor;

/**
 * A two-color mapping: any positive intensity gives the foreground color. Zero, negative values
 * and NaN give the background color.
 */
public class ColorFunction {
	protected final MCColor m_backgroundColor;

	protected final MCColor m_foregroundColor;

	public ColorFunction() {
		this(new MCColor(255, 128, 72), new MCColor(255, 255, 180));
	}

	/**
	 * The foreground comes first here, unlike the field order.
	 */
	public ColorFunction(MCColor foregroundColor, MCColor backgroundColor) {
		m_foregroundColor = foregroundColor;
		m_backgroundColor = backgroundColor;
	}

	/**
	 * The evaluate function change value into a color. The value is a data
	 * intensity value.
	 * 
	 * @param x
	 *            intensity
	 * @return color for the intensity
	 */
	public int evaluate(double x) {
		if (x > 0.0) {
			return m_foregroundColor.getAWTColor().getRGB();
		}
		return m_backgroundColor.getAWTColor().getRGB();
	}

	public MCColor getForegroundColor() {
		return m_foregroundColor;
	}

	public MCColor getBackgroundColor() {
		return m_backgroundColor;
	}
}
