/*
 * Stand-in for the chart library's axis type, written from its callers only.
 */
package se.hirt.greychart;

/**
 * A chart axis. Drawing coordinates are pixels relative to the top left corner of the plot area.
 */
public interface Axis {

	String getTitle();

	void setTitle(String title);

	/**
	 * @return the drawing coordinate of an axis value, as of the last time the chart was drawn
	 */
	double convertAxisValueToDrawingCoordinate(double value);

	/**
	 * @return the axis value at a drawing coordinate, as of the last time the chart was drawn
	 */
	double convertDrawingCoordinateToAxisValue(int coordinate);
}
