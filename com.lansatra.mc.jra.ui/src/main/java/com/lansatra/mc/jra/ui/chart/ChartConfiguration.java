/*
 * Holds a named chart's axis titles and two groups of series generators, one per Y axis. It turns
 * them into chart data sources on first request. getChartDataSource builds one source for each
 * non-null group, left before right, and gives every series the current outline color. It then
 * keeps the array for later calls. ChartViewer reads index 0 as the left Y axis and index 1 as the
 * right.
 */
package com.lansatra.mc.jra.ui.chart;

import com.lansatra.mc.common.xml.XmlEnabled;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * The configuration of a chart, containing all the data of the series and the axes.
 *
 */
public class ChartConfiguration implements XmlEnabled{

	/**
	 * This stays null until getChartDataSource first builds it; later calls return the same array.
	 */
	private volatile XYChartDataSource[] m_xyChartDataSources = null;
	private String m_configurationName;
	private String m_xAxisName;
	private String m_leftYAxisName;
	private String m_rightYxisName;
	private final XYGenerator[] m_leftAxisgenerators;
	private final XYGenerator[] m_rightAxisgenerators;
	/**
	 * An RGB triple, gray by default, that is given to each series as its outline when the sources
	 * are built.
	 */
	private int[] m_outlineColor = new int[]{128,128,128};
	
	public ChartConfiguration(String configurationName, XYGenerator[] leftAxisgenerators, 
			XYGenerator[] rightAxisgenerators){
		m_configurationName = configurationName;
		m_leftAxisgenerators = leftAxisgenerators;
		m_rightAxisgenerators = rightAxisgenerators;
	}

	public XYChartDataSource[] getChartDataSource() {
		// Building happens once, so generator output and the outline color are fixed at the first
		// call. A setOutlineColor after that does not reach the cached series.
		if (m_xyChartDataSources == null){
			ArrayList list = new ArrayList();
			if (m_leftAxisgenerators != null){
				XYChartDataSource xyChartDataSources = new XYChartDataSource();
				for (int n = 0; n < m_leftAxisgenerators.length; n++) {			
					XYSeries s = m_leftAxisgenerators[n].createXYSeries();
					s.setOutlineColor(m_outlineColor);
					xyChartDataSources.addSeries(s);
				}
				// A source's index follows which groups exist: if only the right group is
				// non-null, it lands at index 0.
				list.add(xyChartDataSources);
			}
			if (m_rightAxisgenerators != null){
				XYChartDataSource xyChartDataSources = new XYChartDataSource();
				for (int n = 0; n < m_rightAxisgenerators.length; n++) {		
					XYSeries s = m_rightAxisgenerators[n].createXYSeries();
					s.setOutlineColor(m_outlineColor);
					xyChartDataSources.addSeries(s);
				}
				list.add(xyChartDataSources);
			}
			m_xyChartDataSources = new XYChartDataSource[list.size()];
			list.toArray(m_xyChartDataSources);
		}		
		return m_xyChartDataSources;
	}

	/* (non-Javadoc)
	 * @see com.lansatra.mc.common.xml.XmlEnabled#exportToXml(org.w3c.dom.Element)
	 */
	public void exportToXml(Element parentNode) {
	}
	/* (non-Javadoc)
	 * @see com.lansatra.mc.common.xml.XmlEnabled#getComponentTag()
	 */
	public String getComponentTag() {
		return null;
	}
	/**
	 * @param colors - array of three elements represents red, green and blue components 
	 */
	public void  setOutlineColor(int[] colors){
		// The array is stored as given and applies only to sources not yet built.
		m_outlineColor = colors;
	}
	/* (non-Javadoc)
	 * @see com.lansatra.mc.common.xml.XmlEnabled#initializeFromXml(org.w3c.dom.Element)
	 */
	public void initializeFromXml(Element node) {
	}
	public void setLeftYAxisName(String leftYAxisName){
		m_leftYAxisName = leftYAxisName;
	}
	public void setXAxisName(String axisName){
		m_xAxisName = axisName;
	}
	public void setRightYAxisName(String rightYxisName){
		m_rightYxisName = rightYxisName; 
	}
	
	public String getRightYAxisName(){
		return m_rightYxisName;
	}
	public String getXAxisName(){
		return m_xAxisName;
	}
	public String getLeftYAxisName(){
		return m_leftYAxisName;
	}
	public String getConfigurationName() {
		return m_configurationName;
	}
}
