/*
 * Stand-in for the chart library's series provider, written from its callers only.
 */
package se.hirt.greychart.data;

/**
 * The provider type that charts and their viewers are handed.
 */
public interface SeriesProvider<T> extends DataSeriesProvider<T> {
}
