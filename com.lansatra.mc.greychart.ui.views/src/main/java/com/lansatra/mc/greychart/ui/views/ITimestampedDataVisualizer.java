package com.lansatra.mc.greychart.ui.views;

import org.eclipse.swt.widgets.Control;

import se.hirt.greychart.data.IXYData;
import se.hirt.greychart.data.SeriesProvider;

/**
 * Views timestamped series whose points have a Long x and a Double y. The control shows provider
 * changes only after refresh() is called, and setRange() narrows what is shown.
 */
public interface ITimestampedDataVisualizer {

	/**
	 * @return A SWT control that will visualize the data that this visualizer represents.
	 */
	public Control getControl();

	/**
	 * Returns the data provider used by this data visualizer. Note that the data visualizer must be
	 * {@link #refresh()} manually for it to show the updated data.
	 * 
	 * @return the data provider used by this data visualizer
	 */
	public SeriesProvider<IXYData<Long, Double>> getDataProvider();

	/**
	 * Refreshes the visualizer. Typically it will read new updated data from the data
	 * {@link SeriesProvider}.
	 */
	public void refresh();

	/**
	 * Sets the range of the visualizer.
	 * 
	 * @param xMin
	 *            Lower boundary of the x axis (X axis is typically time).
	 * @param xMax
	 *            Upper boundary of the x axis (X axis is typically time).
	 */
	public void setRange(long xMin, long xMax);

}
