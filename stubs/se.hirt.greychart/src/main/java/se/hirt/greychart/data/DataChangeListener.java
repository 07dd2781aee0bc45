/*
 * Stand-in for the chart library's data change listener, written from its callers only.
 */
package se.hirt.greychart.data;

public interface DataChangeListener {

	void onDataChange(DataChangeEvent event);
}
