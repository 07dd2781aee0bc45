/*
 * Stand-in for the chart library's x/y data point, written from its callers only.
 */
package se.hirt.greychart.data;

public interface IXYData<X, Y> {

	X getX();

	Y getY();
}
