package com.lansatra.mc.jra.ui.chart;

/**
 * A generator of XYSeries objects.
 */
public interface XYGenerator {

	/**
	 * Creates an XYSeries.
	 * 
	 * @return the generated series
	 */
	public abstract XYSeries createXYSeries();

}
