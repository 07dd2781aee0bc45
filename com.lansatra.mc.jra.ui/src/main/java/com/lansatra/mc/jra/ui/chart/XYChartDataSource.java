package com.lansatra.mc.jra.ui.chart;

import com.klg.jclass.chart.data.BaseDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart data source built from a list of XYSeries.
 */
public class XYChartDataSource extends BaseDataSource {

	private static final long serialVersionUID = 6326096965985396241L;
	/**
	 * The three lists are parallel, so index i in each belongs to the same series. They are
	 * transient and so are not serialized.
	 */
	transient List m_xySeries = new ArrayList();
	transient List m_xSeriesArrays = new ArrayList();
	transient List m_ySeriesArrays = new ArrayList();

    /** Construct a data source with an empty name. */
    public XYChartDataSource() {
        this("");
    }
    
    public XYChartDataSource(String name) {
        this.name = name;
    }
    
    /**
     * The null slots mark the arrays as not built yet; getXSeries and getYSeries fill them on
     * first use.
     */
    public void addSeries(XYSeries series) {
    	m_xySeries.add(series);
    	m_xSeriesArrays.add(null);
    	m_ySeriesArrays.add(null);
    }

    public void clear() {
    	m_xySeries.clear();
    	m_xSeriesArrays.clear();
    	m_ySeriesArrays.clear();
    }

    public void fireResetEvent() {
        // Only notifies listeners; the cached arrays are not discarded.
        fireChartDataEvent(12, 0, 0);            
    }

    /** Get the data for x axis, for series <code>index</code>. */
    public double[] getXSeries(int index) {
    	// After it is built once, the array is reused. Changes to the XYSeries made later are not
    	// seen until clear is called and the series is added again.
    	double[] xSeries = (double[]) m_xSeriesArrays.get(index);
    	if( xSeries == null ) {
    		xSeries = generateXSeriesArray(index);
    		m_xSeriesArrays.set(index, xSeries);
    	}
        return xSeries;
    }

    /** Get the data for y axis, for series <code>index</code>. */
    public double[] getYSeries(int index) {
    	double[] ySeries = (double[]) m_ySeriesArrays.get(index);
    	if( ySeries == null ) {
    		ySeries = generateYSeriesArray(index);
    		m_ySeriesArrays.set(index, ySeries);
    	}
        return ySeries;
    }

    /** Get the minimum x value for all series. */
    public double getMinX() {
    	return getExtreme(-1, true);
    }

    /** Get the max x value for all series. */
    public double getMaxX() {
    	return getExtreme(1, true);
    }

    /** Get the minimum y value for all series. */
    public double getMinY() {
    	return getExtreme(-1, false);
    }

    /** Get the maximum y value for all series. */
    public double getMaxY() {
    	return getExtreme(1, false);
    }

    /**
     * True when there are no series, or when every series is hidden or empty.
     */
    public boolean hasNoData() {
    	int nSeries = getNumSeries();
        for (int i = 0; i < nSeries; i++) {
        	XYSeries xySeries = (XYSeries) m_xySeries.get(i);
        	if (xySeries.isVisible() && !xySeries.hasNoData())
        	{
        		return false;
        	}
        }
        return true;
    }

    /** Get the minimum or maximum (depending on <code>extremeType</code> 
     *  -1 or 1 respectively) X or Y value for all visible series.
     *  This function iterates over all series. 
     */
    private double getExtreme(int extremeType, boolean xValues) {
        // NaN when no visible series has data, so callers must check for it.
        if (hasNoData())
        {
        	return Double.NaN;
        }
        int nSeries = getNumSeries();
        // Starts from the opposite end of the range. -MAX_VALUE is used because Double.MIN_VALUE
        // is the smallest positive double, not the most negative one.
        double extreme = (extremeType == 1) ? -Double.MAX_VALUE : Double.MAX_VALUE;
        for (int i = 0; i < nSeries; i++) {
        	XYSeries xySeries = (XYSeries) m_xySeries.get(i);
        	if (xySeries.isVisible() && !xySeries.hasNoData())
        	{
        		double extremeCandidate;
        		if( xValues ) {
        			extremeCandidate = (extremeType == -1) ? xySeries.getMinX() : xySeries.getMaxX();
        		} else {
        			extremeCandidate = (extremeType == -1) ? xySeries.getMinY() : xySeries.getMaxY();
        		}
        		extreme = (extremeType == -1) ? Math.min(extremeCandidate, extreme) : Math.max(extremeCandidate, extreme);
        	}
        }
        return extreme;
    }    
        
    /**
     * Labels come in series order, matching getXSeries and getYSeries indices.
     */
    public String[] getSeriesLabels() {
    	int nSeries = getNumSeries();
        String[] labels = new String[nSeries];

        for (int i = 0; i < nSeries; i++) {
        	XYSeries xySeries = (XYSeries) m_xySeries.get(i);
        	labels[i] = xySeries.getName();
        } 
        return labels;
    }

    public int getNumSeries() {
        return m_xySeries.size();
    }
    
    /**
     * Returns the live list. Adding to it directly bypasses addSeries and leaves the cache lists
     * shorter than the series list.
     */
    public List getXYSeries() {
    	return m_xySeries;
    }

    private double[] generateXSeriesArray(int index) {
    	XYSeries xySeries = (XYSeries) m_xySeries.get(index);
    	return xySeries.getXDataArray();
    }

    private double[] generateYSeriesArray(int index) {
    	XYSeries xySeries = (XYSeries) m_xySeries.get(index);
    	return xySeries.getYDataArray();
    }
}
