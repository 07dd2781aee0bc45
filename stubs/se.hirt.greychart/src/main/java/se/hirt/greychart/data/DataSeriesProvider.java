/*
 * Stand-in for the chart library's data series provider, written from its callers only.
 */
package se.hirt.greychart.data;

public interface DataSeriesProvider<T> {

	DataSeries<T>[] getDataSeries();
}
