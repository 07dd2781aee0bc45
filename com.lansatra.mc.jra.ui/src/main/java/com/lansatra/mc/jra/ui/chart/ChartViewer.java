/*
 * Stacks a small navigator chart above a main graph and keeps their X ranges in step.
 * setConfiguration clears both charts. It adds each data source to both with its own Y axis and a
 * shared X axis, and styles every series from its XYSeries. It then sets the X range to the span
 * of all sources that have data. The viewer listens to its own navigator: a navigator change
 * resets the main chart's range, and a call whose source is the graph moves the navigator's range.
 */
package com.lansatra.mc.jra.ui.chart;

import com.lansatra.mc.jra.ui.common.NavigatorListener;
import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChartStyle;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class ChartViewer extends org.eclipse.swt.widgets.Composite
		implements
			NavigatorListener {

	private GraphNavigator m_graphNavigator;
	private Graph m_graph;
	final FormToolkit m_toolkit;

	public ChartViewer(Composite parent, FormToolkit toolkit, int style) {
		super(parent, style);
		m_toolkit = toolkit;
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 */
	public final void initialize() {
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		this.setLayout(layout);

		GridData gridData1 = new GridData(GridData.FILL, GridData.FILL, true,
				false);
		gridData1.heightHint = 40;
		m_graphNavigator = new GraphNavigator(this, m_toolkit);
		m_graphNavigator.setLayoutData(gridData1);
		GridData gridData2 = new GridData(GridData.FILL, GridData.FILL, true,
				true);
		m_graph = new Graph(this, m_toolkit);
		m_graph.setLayoutData(gridData2);
		// From here on, navigator changes arrive at onNavigatorChange.
		m_graphNavigator.addNavigatorListener(this);

	}

	/**
	 * @return Returns the slider chart.
	 */
	public JraChart getSliderChart() {
		return m_graphNavigator.getChart();
	}

	/**
	 * @return Returns the main chart.
	 */
	public JraChart getMainChart() {
		return m_graph.getChart();
	}

	
	public GraphNavigator getNavigator() {
		return m_graphNavigator;
	}
	
	public Graph getGraph() {
		return m_graph;
	}
	
	private void redrawCharts() {
		// This always invalidates the navigator, while refreshCharts lets its caller choose.
		m_graphNavigator.invalidateNavigator(true);
		m_graphNavigator.redraw();
		m_graph.redraw();
	}

	public void setConfiguration(ChartConfiguration config) {
		try {
			// Batching both charts holds off updates while axes and views are rebuilt; it is
			// lifted just before the redraw.
			this.getSliderChart().setBatched(true);
			this.getMainChart().setBatched(true);
			this.getSliderChart().clear();
			this.getMainChart().clear();

			// Starting at opposite extremes lets the first source with data set both bounds.
			double maxX = -Double.MAX_VALUE;
			double minX = Double.MAX_VALUE;

			XYChartDataSource[] sources = config.getChartDataSource();
			// Empty axis lists drop the previous configuration's axes before new ones are made.
			this.getMainChart().getChartArea().setXAxes(new ArrayList());
			this.getMainChart().getChartArea().setYAxes(new ArrayList());

			this.getSliderChart().getChartArea().setXAxes(new ArrayList());
			this.getSliderChart().getChartArea().setYAxes(new ArrayList());

			// main chart has two data view one uses right axis(y) and the other
			// uses the left axis(y)
			JCAxis[] xAxis = new JCAxis[2]; // x axis
			// xAxis slot 0 belongs to the main chart and slot 1 to the navigator; each pass hands
			// the previous pass's axis back to setAxis.
			JCAxis[] yAxis = null;

			boolean hasData = false;
			for (int n = 0; n < sources.length; n++) {
				// Each source gets a fresh pair, so it has its own Y axis, at index n, in both
				// charts.
				yAxis = new JCAxis[2];
				// Source 0 gets the left title and one set of axis settings; every later source
				// gets the right title and the other set.
				int gridStyle = (n == 0) ? 1 : 0;
				String title = (n == 0) ? config.getLeftYAxisName() : config
						.getRightYAxisName();
				int titlePlacement = (n == 0) ? 2 : 1;
				xAxis[0] = this.getMainChart().setAxis(xAxis[0], 0,
						config.getXAxisName(), 5, 4,
						gridStyle, 32, false);

				yAxis[0] = this.getMainChart().setAxis(null, n, title,
						(n == 0) ? 5 : 2, 3, gridStyle,
						titlePlacement,
						true);
				// the grid style differs between the left axis and the right
				// axis

				xAxis[1] = this.getSliderChart().setAxis(xAxis[1], 0, null,
						5, 4, gridStyle,
						32, false);

				yAxis[1] = this.getSliderChart().setAxis(null, n, null,
						(n == 0) ? 5 : 2, 3, gridStyle,
						titlePlacement,
						true);

				// chart data configuration: there are two ChartDataViews for
				// a given ChartDataSource, one in the main chart and one in
				// the slider chart.

				this.getMainChart().addDataSource(n, sources[n]);
				this.getMainChart().getDataView(n).setYAxis(yAxis[0]);
				this.getMainChart().getDataView(n).setXAxis(xAxis[0]);
				this.getMainChart().getDataView(n).setBufferPlotData(true);
				this.getSliderChart().addDataSource(n, sources[n]);
				this.getSliderChart().getDataView(n).setYAxis(yAxis[1]);
				this.getSliderChart().getDataView(n).setXAxis(xAxis[1]);
				this.getSliderChart().getDataView(n).setBufferPlotData(true);

				// Sources without data leave the X bounds and the Y maxima as they were.
				if (!sources[n].hasNoData()) {
					minX = Math.min(minX, sources[n].getMinX());
					maxX = Math.max(maxX, sources[n].getMaxX());
					// This adds headroom above the largest Y value: a maximum of 50 gives axis
					// tops of 55 in the main chart and 60 in the navigator.
					yAxis[0].setMax(sources[n].getMaxY() * 1.1);
					yAxis[1].setMax(sources[n].getMaxY() * 1.2);

					hasData = true;
				}

				int c = this.getSliderChart().getDataView(n).getSeries().size();
				// getChartDataSource returns the same cached array, so this walks the series of
				// sources[n]. Each view series is paired with the XYSeries at the same position,
				// which needs at least as many XYSeries as view series.
				Iterator it = config.getChartDataSource()[n].getXYSeries()
						.iterator();
				for (int j = 0; j < c; j++) {
					XYSeries series = (XYSeries) it.next();
					setUpCharDataView(this.getSliderChart().getDataView(n),
							series, this.getSliderChart().getDataView(n)
									.getSeries(j));
					setUpCharDataView(this.getMainChart().getDataView(n),
							series, this.getMainChart().getDataView(n)
									.getSeries(j));
				}
			}

			// setRange is skipped when no source had data or all X values were equal.
			if (hasData && minX < maxX) {
				setRange(minX, maxX);
			}
			this.getSliderChart().setBatched(false);
			this.getMainChart().setBatched(false);
			redrawCharts();
		} catch (Exception e) {
			// Failures are printed and not rethrown.
			e.printStackTrace();
		}
	}

	/**
	 * Sets fill, background and line colors from the series' RGB values. An area series also sets
	 * the whole data view's chart type and outline from its own outline color. Because chart type
	 * belongs to the view, the last series styled decides it for every series in that view.
	 */
	public void setUpCharDataView(ChartDataView chartDataView,
			XYSeries series, ChartDataViewSeries chartDataViewSeries) {
		Color col = new Color(series.getRedColor(), series.getGreenColor(),
				series.getBlueColor());
		chartDataViewSeries.setVisible(series.isVisible());
		JCChartStyle style = chartDataViewSeries.getStyle();
		chartDataViewSeries.setVisible(series.isVisible());
		style.setFillBackground(col);
		style.setFillColor(col);
		style.setLineColor(col);
		style.setSymbolShape(0);
		if (series.isAreaStyle()) {
			int[] ol = series.getOutlineColor();
			Color c = new Color(ol[0], ol[1], ol[2]);
			chartDataView.setChartType(8);
			chartDataView.getOutlineStyle().setColor(c);
			chartDataView.setOutlineWidth(1);
		}
		else {
			chartDataView.setChartType(0);
		}

	}

	/**
	 * Puts the navigator's viewport, its range and its X axis, and the main chart's X range, all
	 * on the same span.
	 */
	public void setRange(double minX, double maxX) {
		m_graphNavigator.setViewport(minX, maxX);
		m_graphNavigator.setNavigatorRange(minX, maxX);
		m_graphNavigator.getChart().getChartArea().getXAxis(0).setMin(minX);
		m_graphNavigator.getChart().getChartArea().getXAxis(0).setMax(maxX);

		this.getMainChart().setXRange(minX, maxX);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansatra.mc.jra.ui.common.NavigatorListener#onNavigatorChange(java.lang.Object,
	 *      double, double)
	 */
	public void onNavigatorChange(Object source, double minX, double maxX) {
		// Each test uses equality, so a call can match the navigator, the graph or neither; only
		// the navigator case redraws.
		if (source.equals(m_graphNavigator)) {
			this.getMainChart().setXRange(minX, maxX);
			m_graph.redraw();
		}

		if (source.equals(m_graph)) {
			m_graphNavigator.setNavigatorRange(minX, maxX);

		}
		

	}

	public void refreshCharts(boolean invalidate) {
		m_graph.redraw();
		m_graphNavigator.invalidateNavigator(invalidate);
		m_graphNavigator.redraw();
	}

	
}
