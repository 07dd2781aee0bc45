package com.lansatra.mc.jra.ui.common;

/**
 * Listener for navigation changes.
 */
public interface NavigatorListener {

	/**
	 * The range is given as doubles. Source identifies the object that made the change.
	 */
	public void onNavigatorChange(Object source, double start, double end);
	
}
