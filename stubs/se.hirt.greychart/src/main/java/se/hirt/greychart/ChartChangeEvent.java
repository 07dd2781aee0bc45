/*
 * Stand-in for the chart library's chart change event, written from its callers only.
 */
package se.hirt.greychart;

import java.util.EventObject;

/**
 * Sent to the panels of a chart when the chart must be drawn again.
 */
public class ChartChangeEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public ChartChangeEvent(GreyChart source) {
		super(source);
	}
}
