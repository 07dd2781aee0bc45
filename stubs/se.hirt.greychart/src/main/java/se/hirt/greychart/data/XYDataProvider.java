/*
 * Stand-in for the chart library's indexed x/y data provider, written from its callers only.
 */
package se.hirt.greychart.data;

/**
 * Series of x/y values reached by series index and value index.
 */
public interface XYDataProvider {

	Number getMinX();

	Number getMaxX();

	Number getMinY();

	Number getMaxY();

	int getSeriesCount();

	String[] getSeriesNames();

	int getSeriesValueCount(int series);

	Number getXValue(int series, int index);

	Number getYValue(int series, int index);

	/**
	 * @return the number of values of all series together
	 */
	int getNumberOfEntries();

	void addChangeListener(DataChangeListener listener);

	void removeChangeListener(DataChangeListener listener);
}
