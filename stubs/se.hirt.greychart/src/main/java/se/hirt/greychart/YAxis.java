/*
 * Stand-in for the chart library's y axis type, written from its callers only.
 */
package se.hirt.greychart;

public interface YAxis extends Axis {

	/**
	 * The side of the plot that a y axis is drawn on.
	 */
	enum Position {
		LEFT, RIGHT
	}

	Position getPosition();

	void setVisible(boolean visible);
}
