/*
 * Stand-in for the chart library's data series, written from its callers only.
 */
package se.hirt.greychart.data;

import java.util.Iterator;

/**
 * A series of points in x order.
 */
public interface DataSeries<T> {

	/**
	 * @return the points whose x lies in the interval from min to max
	 */
	Iterator<T> createIterator(long min, long max);
}
