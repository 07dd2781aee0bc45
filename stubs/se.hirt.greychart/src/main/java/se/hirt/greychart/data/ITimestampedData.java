/*
 * Stand-in for the chart library's timestamped data point, written from its callers only.
 */
package se.hirt.greychart.data;

/**
 * A point whose x is a timestamp.
 */
public interface ITimestampedData extends IXYData<Long, Double> {
}
