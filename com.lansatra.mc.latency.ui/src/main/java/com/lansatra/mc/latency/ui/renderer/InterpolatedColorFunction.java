/*
 * Maps a value between a settable minimum and maximum onto a 256-entry table of colors blended
 * linearly from the min color to the max color.
 */
package com.lansatra.mc.latency.ui.renderer;

import com.lansatra.mc.dtrace.events.code.MCColor;

import java.awt.Color;

public class InterpolatedColorFunction extends ColorFunction {
	private final int SIZE = 256;

	private final int[] lookup;

	private double m_min = 0.0, m_max = 1.0, m_delta = m_max - m_min;

	public InterpolatedColorFunction(MCColor min, MCColor max) {
		super(min, max);

		lookup = new int[SIZE];
		double r_delta = ((double)max.getRed() - (double)min.getRed()) / SIZE;
		double g_delta = ((double)max.getGreen() - (double)min.getGreen()) / SIZE;
		double b_delta = ((double)max.getBlue() - (double)min.getBlue()) / SIZE;

		double r = min.getRed();
		double g = min.getGreen();
		double b = min.getBlue();

		// Each step is added before storing, so entry 0 is one step past the min color and entry
		// 255 lands on the max color.
		for (int n = 0; n < SIZE; n++) {
			r += r_delta;
			g += g_delta;
			b += b_delta;
			lookup[n] = new Color((int)r, (int)g, (int)b).getRGB();
		}

	}

	protected double squareRoot(double d) {
		return SIZE * java.lang.Math.sqrt(d / SIZE);
	}

	protected double linear(double d) {
		return d;
	}

	protected double box(double d) {
		if (d < 0) {
			return 0;
		}
		if (d >= SIZE) {
			return SIZE - 1;
		}
		return d;
	}

	protected double exponential(double d) {
		return box(SIZE * (java.lang.Math.pow(2.0, d / SIZE) - 1));
	}

	public void setRange(double min, double max) {
		m_min = min;
		m_max = max;
		m_delta = max - min;
	}

	public int evaluate(double x) {
		if (x <= m_min) {
			return lookup[0];
		}
		if (x >= m_max) {
			return lookup[SIZE - 1];
		}

		// For min 0 and max 10, x 5 gives index 256*5/10 = 128; the clamps above keep the index
		// below 256 and skip this division when min equals max.
		return lookup[(int)(SIZE * (x - m_min) / (m_delta))];
	}
}
