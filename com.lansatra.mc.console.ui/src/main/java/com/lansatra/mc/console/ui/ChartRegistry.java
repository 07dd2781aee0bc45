package com.lansatra.mc.console.ui;

import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;

/**
 * A registry of charts to which attributes can be added.
 */
public interface ChartRegistry {

	/**
	 * Get all chartNames as a arrayay of Strings
	 * 
	 * @return An array with charNames
	 */
	public abstract String[] getChartNames();

	/**
	 * Add attributes to a chart
	 * 
	 * @param requestedIndex The index of the targeted char
	 * @param selectedAttributes Array consisting of AttributeName
	 */
	public abstract void addAttributesToChart(int requestedIndex, AttributeDescriptor[] selectedAttributes);

	/**
	 * Creates a new chart holding the given attributes, instead of adding them to an existing
	 * chart by index.
	 */
	public abstract void createNewChartWithAttributes(AttributeDescriptor[] selectedAttributes);

}
