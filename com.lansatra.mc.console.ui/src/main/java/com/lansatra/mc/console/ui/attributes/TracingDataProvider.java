package com.lansatra.mc.console.ui.attributes;

import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;

import se.hirt.greychart.data.XYDataProvider;

/**
 * Extension to the XYDataProvider interface for tracing data.
 */
public interface TracingDataProvider extends XYDataProvider {

	/**
	 * Should the tracing be started?
	 */
	void setTraceActive(boolean active);
	
	/**
	 * Returns whether or not the tracing is active.
	 * @return true if started
	 */
	boolean isTraceActive();
	
	/**
	 * Gets the x range to range from the display offset.
	 */
	long getDisplayedXRange();

	/**
	 * Gets the default offset.
	 */
	long getDisplayOffset();
	
	/**
	 * Sets the display offset for x to use for the displayer.
	 */
	void setDisplayOffset(long value);
	
	/**
	 * Sets the displayed x range.
	 */
	void setDisplayedXRange(long value);

	/**
	 * Gets all attribute names
	 * 
	 * @return All attribute names that the provider handles data for.
	 */
	AttributeDescriptor[] getAttributeNames();

	/**
	 * Sets the multiplication used for the attribute name.
	 */
	void setMultiplier(AttributeDescriptor name, Double multiplier);
	
}
