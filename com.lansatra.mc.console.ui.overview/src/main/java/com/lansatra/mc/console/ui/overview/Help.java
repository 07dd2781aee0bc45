/*
 * Holds help context identifiers, each made by appending a section name to one package prefix;
 * OverviewTab uses them as section identifiers.
 */
package com.lansatra.mc.console.ui.overview;

public class Help {

	private static final String PREFIX = "com.lansatra.mc.console.ui.overview.help_";

	public static final String OVERVIEW_TAB_MEMORY_GRAPH_HELP_CONTEXT = PREFIX
			+ "MemoryGraph";
	public static final String OVERVIEW_TAB_PROCESSOR_GRAPH_HELP_CONTEXT = PREFIX
			+ "ProcessorGraph";
	public static final String OVERVIEW_TAB_DIAL_DASHBOARD_HELP_CONTEXT = PREFIX
			+ "DialsDashboard";

}
