package com.lansatra.mc.rjmx.ui.internal;

/**
 * Settings of the charts that {@link com.lansatra.mc.rjmx.ui.AttributeVisualizerBuilder} creates.
 */
public final class ChartModel {
	private ChartModel() {
	}

	/**
	 * The kind of values of a chart; percent charts have the fixed range 0 to 100.
	 */
	public enum DataType {
		PERCENT
	}
}
