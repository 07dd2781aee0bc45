/*
 * Extends the JClass JCChart with index-based helpers that attach data sources to numbered data
 * views, read them back and remove them. Other helpers set symbol size, shape and colours on every
 * series of a view. Axis helpers create or reconfigure axes and ranges, addLabel places or re-adds
 * chart labels at data coordinates, and painting turns on antialiasing. Many helpers address views
 * or axes by index and expect them to exist already.
 */
package com.lansatra.mc.jra.ui.chart;

import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.EventTrigger;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCAxisTitle;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartArea;
import com.klg.jclass.chart.JCChartLabel;
import com.klg.jclass.chart.JCChartLabelManager;
import com.klg.jclass.chart.JCChartStyle;
import com.klg.jclass.chart.JCDataCoord;
import com.klg.jclass.chart.data.JCDefaultDataSource;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Wrapper around JCChart to provide some simplified functionality 
 */
public class JraChart extends JCChart {
	private static final long serialVersionUID = 7176610323133906144L;
	public static final Color DEFAULT_PLOTAREA_BG = Color.WHITE;
	public static final Color DEFAULT_LEGEND_BG = Color.WHITE;
	public static final Color DEFAULT_CHARTAREA_BG = Color.WHITE;
	public static final Color DEFAULT_GRID_BG = Color.LIGHT_GRAY;
	
	/**
	 * Shared arrays, so every DefaultEmptyDataSource references the same x and y data.
	 */
	private static double[][] EMPTY_D_ARRAY = { { 0.0 } };
	private static String[] EMPTY_S_ARRAY = { "" };
	
	public static class DefaultEmptyDataSource extends JCDefaultDataSource {
		private static final long serialVersionUID = 8732499340154033957L;
		// not empty: initialized to hold a single value { 0 }
		public DefaultEmptyDataSource() {
			super(EMPTY_D_ARRAY, EMPTY_D_ARRAY,
					EMPTY_S_ARRAY, EMPTY_S_ARRAY, "");
		}
	}
	
	 public JraChart()
	 {
	 }
	
	 public JraChart(ChartDataModel model)
	 {
	 }

	public ChartDataModel getDataSource(int index) {
		ChartDataView view = getDataView(index);
		return view.getDataSource();
	}

	public void setDataSource(int index, ChartDataModel model) {
		ChartDataView view = getDataView(index);
		view.setDataSource(model);
		// Overwrites the view's name as well as its data, so a name set earlier does not survive a
		// source change.
		view.setName("");
	}

	public void addDataSource(int index, ChartDataModel model) {
		// Creates a new view at index through addDataView instead of reusing an existing one, then
		// attaches the model.
		ChartDataView view = addDataView(index);
		view.setDataSource(model);
		view.setName("");
	}
	
	public void removeAllDataSources() {
		int items = getDataView().size();
		// remove from the end so the remaining indices stay valid
		for (int n = items - 1; n >= 0; n--) {
			removeDataSource(n);
		}
	}

	@Override
    public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		// The hint is set before super.paintComponent so that everything the chart paints uses it.
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        super.paintComponent(g2);
    }

	public void removeDataSource(int index) {
		removeDataView(index);
	}
	
	/** Enable/disable drawing of symbols on normal data points. */
	public void setSymbolsVisible(int index, boolean showSymbol){
		final List seriesList = getDataView(index).getSeries();
		for (Iterator i = seriesList.iterator(); i.hasNext();) {
			JCChartStyle style = ((ChartDataViewSeries)i.next()).getStyle();
			if(showSymbol){
				// 4 is the visible size also used by setSymbolsShape; 0 hides symbols without
				// changing their shape.
				style.setSymbolSize(4);
			}else{
				style.setSymbolSize(0);
			}
		}
	}	
	
	public void setSymbolsShape(int index, int shape){
		final List seriesList = getDataView(index).getSeries();
		for (Iterator i = seriesList.iterator(); i.hasNext();) {
			JCChartStyle style = ((ChartDataViewSeries)i.next()).getStyle();
			style.setSymbolShape(shape);
			// Setting a shape also makes symbols visible again, even after
			// setSymbolsVisible(index, false).
			style.setSymbolSize(4);
		}
	}
	
	public JCAxis setAxis(JCAxis axis, int n, String title, int placement, int titleRotation, int gridStyle, int titlePlacement, boolean vertical) {
		
		// Passing null builds a fresh axis, and that is the axis returned, so callers can keep and
		// reuse it.
		if( axis == null ) {
			axis = new JCAxis();
		}
		axis.setPlacement(placement);
		axis.setVertical(vertical);
		// A null title leaves any existing title of a reused axis in place.
		if (title != null) {
			JCAxisTitle axisTitle = new JCAxisTitle(title);
			axisTitle.setRotation(titleRotation);
			axisTitle.setPlacement(titlePlacement);
			axis.setTitle(axisTitle);
		}
		if(vertical) {
			getChartArea().setYAxis(n, axis);
			axis.getGridStyle().getLineStyle().setPattern(gridStyle);
			// Vertical axes start at 0.0 until setYRange or a later setMin changes it.
			axis.setMin(0.0);
		} else {
			getChartArea().setXAxis(n, axis);
			axis.getGridStyle().getLineStyle().setPattern(gridStyle);
		}
		axis.setVisible(true);
		axis.setGridVisible(true);
		axis.getGridStyle().getLineStyle().setColor(DEFAULT_GRID_BG);
		return axis;
	}

	/**
	 * Sets symbol and line color of each series from the given colors.
	 * @param index
	 * @param colors
	 */
	public void setColors(int index, Color[] colors) {
		int ci = 0;
		// colors needs at least one entry per series of the view, matched by position; extra
		// colours are ignored.
		final List seriesList = getDataView(index).getSeries();
		
		for (Iterator i = seriesList.iterator(); i.hasNext();) {
			JCChartStyle style = ((ChartDataViewSeries)i.next()).getStyle();
			style.setSymbolColor(colors[ci]);
			style.setLineColor(colors[ci]);
			ci++;
		}
	}
		
	public void setSymbolsColors(int index, Color[] colors) {
		int ci = 0;
		final List seriesList = getDataView(index).getSeries();
		for (Iterator i = seriesList.iterator(); i.hasNext();) {
			JCChartStyle style = ((ChartDataViewSeries)i.next()).getStyle();
			style.setSymbolColor(colors[ci]);
			style.setLineColor(colors[ci]);
			ci++;
		}
	}
	
	public JCAxis getXAxis() {
		// Reads the axis from data view 0, so that view must exist.
		final ChartDataView view0 = getDataView(0);
		return view0.getXAxis();
	}
	
	public void setXAxisTitle(String title) {
		// Replaces the title object, dropping any rotation or placement that setAxis gave it.
		getXAxis().setTitle(new JCAxisTitle(title));
	}

	public JCAxis getYAxis() {
		final ChartDataView view0 = getDataView(0);
		return view0.getYAxis();
	}
	
	public void setYAxisTitle(String title) {
		// Changes only the text of the current title, so the Y axis must already have one, for
		// example from setAxis or addSecondYAxis with a non-null title.
		getYAxis().getTitle().setText(title);
	}
	
	public void addSecondYAxis(String title) {
		JCAxis yAxis = new JCAxis();
		yAxis.setPlacement(2);
		yAxis.setVertical(true);

		if (title != null) {
			JCAxisTitle yAxisTitle = new JCAxisTitle(title);
			yAxisTitle.setRotation(3);
			yAxisTitle.setPlacement(1);
			yAxis.setTitle(yAxisTitle);
		}
		getChartArea().setYAxis(1, yAxis);
		// Data view 1 must already exist; its series are then plotted against the new axis.
		ChartDataView view = getDataView(1);
		view.setYAxis(yAxis);
	}
	
	public void setYRange(int index, double min, double max) {
		getChartArea().getYAxis(index).setMin(min);
		getChartArea().getYAxis(index).setMax(max);
	}
	
	public void colorize(XYChartDataSource source, int index) {
		int j = 0;
		Object[] series = source.getXYSeries().toArray();
		final List seriesList = getDataView(index).getSeries();
		
		for (Iterator i = seriesList.iterator(); i.hasNext();) {
			// View series and source series are paired by position, so the source must hold at
			// least as many series as the view. Only the line colour is set.
			XYSeries serie = (XYSeries)series[j];
			JCChartStyle style = ((ChartDataViewSeries)i.next()).getStyle();
			style.setLineColor(new Color(serie.getRedColor(), serie.getGreenColor(), serie.getBlueColor()));
			j++;
		}
	}

	public void setXRange(double min, double max) {
		getChartArea().getXAxis(0).setMin(min);
		getChartArea().getXAxis(0).setMax(max);
	}
	
	public void setEnableCustomize(boolean bool) {
		int action = bool ? 6 : -1; 
		// Each call replaces trigger slot 0, so the last call decides whether customizing is on.
		setTrigger(0, new EventTrigger(2, action));
	}
	
	public void setChartBackground(Color c) {
		setBackground(c);
		JCChartArea area = getChartArea();
		// Only the chart and its chart area change; the plot area background stays as it was.
		area.setBackground(c);
	}
	
	public void addLabel(ChartDataView view, double x, double y, String textLabel, Point offset, Color bg) {
		JCChartLabel cl = null;
		JCChartLabelManager clm = getChartLabelManager();
		// Recomputing all labels first makes their data coordinates current before they are
		// compared.
		clm.markAllChartLabelsForRecalc();
		clm.recalcChangedChartLabels();
		List chartLabels = clm.getChartLabels();
		// check to see if label already exists at x location
		if( chartLabels != null ) {
			for (int i = 0; i < chartLabels.size(); i++) {
				JCChartLabel jcChartLabel = (JCChartLabel) chartLabels.get(i);
				JCDataCoord dataCoord = jcChartLabel.getDataCoord();
				// Matching uses exact double equality on x only, so x 2.0 matches but 2.00001 does
				// not, and y is ignored.
				if( dataCoord.getX() == x ) {
					cl = jcChartLabel;
					break;
				}
				
			}
		}
		if(cl == null) {
			cl = new JCChartLabel(textLabel);
			cl.setDataView(view);
			cl.setDataCoord(new JCDataCoord(x, y));
			cl.setAnchor(1);
			cl.setAttachMethod(2);
			if( offset != null ) {
				cl.setOffset(offset);
			}
			// The cast assumes the label's component is a JLabel; the styling below gives it an
			// opaque background and an etched border.
			JLabel labelComp = (JLabel)cl.getComponent();
			labelComp.setOpaque(true);
			labelComp.setBackground(bg);
			labelComp.setForeground(Color.black);
			labelComp.setBorder(BorderFactory.createEtchedBorder());
		} else {
			// Remove the existing label so that it is added again below.
			getChartLabelManager().removeChartLabel(cl);
		}
		// A matched label is re-added unchanged: textLabel, y, offset and bg from this call are
		// not applied to it. So a label at x 5 showing A still shows A after addLabel(view, 5, 3,
		// B, ...).
		getChartLabelManager().addChartLabel(cl);
	}
	
	public void removeAllLabels() {
		JCChartLabelManager clm = getChartLabelManager();
		clm.removeAllChartLabels();
	}
	
	public void clear() {
		// Only data views are removed; chart labels stay until removeAllLabels is called.
		removeAllDataSources();
	}
}
