/*
 * Stand-in for the chart library's data model type, written from its callers only.
 */
package com.klg.jclass.chart;

/**
 * The data a ChartDataView draws: series of x and y values of equal length.
 */
public interface ChartDataModel {

	public int getNumSeries();

	public double[] getXSeries(int index);

	public double[] getYSeries(int index);

	public String[] getSeriesLabels();
}
