/*
 * Holds shared drawing constants for the latency graph, such as default sizes, the background and
 * row colours, and a test for the graph-selection flag on events.
 */
package com.lansatra.mc.latency.ui.graph;

import com.lansatra.jra.model.la.Event;
import com.lansatra.mc.dtrace.events.code.MCColor;

import java.awt.Color;

/**
 * Collects a vital collection of eclectic helper methods and field definitions.
 */
public class GraphHelper {

	/**
	 * Bit mask tested against an event's info flags by isGraphSelected.
	 */
	public static final int IS_PART_OF_GRAPH_SELECTION_SET = 0x10;
	public static final Color DEFAULT_BACKGROUND_COLOR = new Color(0xFF, 0xFF, 0xFF);

	public static final int DEFAULT_LEFT_COLUMNWIDTH = 150;
	public static final int DEFAULT_ROW_HEIGHT = 15;
	public static final int LEFT_COLUMNWIDTH = 0;
	public static final int MINIMUM_THREAD_SIZE = 12;
	public static final int MAXIMUM_THREAD_SIZE = 150;
	public static final MCColor HI_LATENCY_COLOR = new MCColor(0xFF, 0, 0);
	public static final MCColor SELECTED_COLOR = new MCColor(10, 36, 106);
	public static final MCColor EVEN_COLOR = new MCColor(230, 230, 255);
	public static final MCColor ODD_COLOR = new MCColor(255, 255, 255);
	public static final MCColor GC_EVEN_COLOR = new MCColor(210, 210, 235);
	public static final MCColor GC_ODD_COLOR = new MCColor(235, 235, 235);
	public static final MCColor WORKSET_COLOR = new MCColor(0, 250, 250);
	public static final int LEFT_INFINITY = -1073741824;
	public static final int RIGHT_INFINITY = 1073741823;

	/**
	 * True when the mask bit is set. For example, flags 0x13 AND 0x10 gives 0x10, so the event
	 * counts as selected.
	 */
	public static boolean isGraphSelected(Event event) {
		if ((event.getInfoFlags() & IS_PART_OF_GRAPH_SELECTION_SET) > 0) {
			return true;
		}
		return false;
	}

}
