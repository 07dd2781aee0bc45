/*
 * Wraps a GreyChart XY chart in an SWT control and keeps its appearance in line with a
 * ChartDescriptor. The constructor builds the chart with a nanosecond time x axis plus one left
 * and one right y axis, applies the descriptor, and embeds the Swing chart panel in an SWT canvas.
 * A listener on the timestamped data provider repaints that canvas on each data change and is
 * removed when the canvas is disposed. refresh re-applies the descriptor and repaints, and
 * configureChart pairs provider series with descriptors by position, left-axis descriptors first.
 */
package com.lansatra.mc.greychart.ui.views.chart;

import com.lansatra.mc.common.unit.UnitDescriptor;
import com.lansatra.mc.common.unit.UnitLookup;
import com.lansatra.mc.core.CorePlugin;
import com.lansatra.mc.console.ui.attributes.SwingComponentWrapperCanvas;
import com.lansatra.mc.greychart.ui.model.ChartDescriptor;
import com.lansatra.mc.greychart.ui.model.DataSeriesDescriptor;
import com.lansatra.mc.greychart.ui.model.Style;
import com.lansatra.mc.greychart.ui.model.YAxisDescriptor;
import com.lansatra.mc.greychart.ui.views.ITimestampedDataVisualizer;

import java.util.List;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.FormToolkit;

import se.hirt.greychart.AbstractAxis;
import se.hirt.greychart.GreyChartPanel;
import se.hirt.greychart.YAxis;
import se.hirt.greychart.data.DataChangeEvent;
import se.hirt.greychart.data.DataChangeListener;
import se.hirt.greychart.data.DataSeries;
import se.hirt.greychart.data.DataSeriesProvider;
import se.hirt.greychart.data.SeriesProvider;
import se.hirt.greychart.impl.DefaultDataSeriesDescriptor;
import se.hirt.greychart.impl.DefaultXYGreyChart;
import se.hirt.greychart.impl.DefaultXYLineRenderer;
import se.hirt.greychart.impl.DefaultYAxis;
import se.hirt.greychart.impl.EmptyTitleRenderer;
import se.hirt.greychart.impl.NanoTimestampFormatter;
import se.hirt.greychart.impl.NanosXAxis;
import se.hirt.greychart.impl.TimestampedDataProvider;

/**
 * Live chart viewer.
 * 
 */
@SuppressWarnings("restriction")
public final class ChartViewer implements ITimestampedDataVisualizer {

	/**
	 * SWT canvas hosting the Swing chart panel; getControl returns it and the paint listener
	 * repaints it.
	 */
	private final Composite m_container;
	private final ChartDescriptor m_graphDescriptor;
	private final SeriesProvider m_dataSeriesProvider;
	/**
	 * Built by create, so it always has a nanosecond x axis and exactly one left and one right y
	 * axis when configureChart runs.
	 */
	private DefaultXYGreyChart m_chart;
	private DataChangeListener m_paintListener;

	/**
	 * Create a new chart.
	 * 
	 * @param parent
	 *            the parent
	 * @param toolkit
	 *            the toolkit
	 * @param graphDescriptor
	 *            the graph descriptor
	 * @param dsp
	 *            the data series provider
	 */
	public ChartViewer(Composite parent, FormToolkit toolkit, ChartDescriptor graphDescriptor,
			SeriesProvider dsp) {
		m_dataSeriesProvider = dsp;
		m_chart = create(dsp);
		// Set before configureChart, which reads the descriptor through getGraphDescriptor.
		m_graphDescriptor = graphDescriptor;
		configureChart(m_chart);
		m_container = new SwingComponentWrapperCanvas(parent, new GreyChartPanel(m_chart));
		// create turns off chart updates on data change, so this listener drives repaints: redraw
		// marks the canvas dirty and update paints it at once.
		m_paintListener = new DataChangeListener() {
			public void onDataChange(DataChangeEvent event) {
				m_container.redraw();
				m_container.update();
			}
		};
		// The provider here is dsp, which create installed as the chart's data provider.
		getTimeStampedDataProvider().addChangeListener(m_paintListener);
		// Unregisters on dispose so the provider no longer calls redraw on a disposed canvas.
		m_container.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				getTimeStampedDataProvider().removeChangeListener(m_paintListener);
			}
		});
		m_container.setLayout(new FillLayout());
		refresh();
	}

	/**
	 * Create a new chart.
	 * 
	 * @param dsp
	 *            data source
	 * @return chart
	 */
	public static DefaultXYGreyChart create(DataSeriesProvider dsp) {
		DefaultXYGreyChart chart = new DefaultXYGreyChart();
		chart.setDataProvider(dsp);
		chart.setXAxis(createNanoAxis(chart));
		chart.addYAxis(createYAxis(chart, YAxis.Position.LEFT));
		chart.addYAxis(createYAxis(chart, YAxis.Position.RIGHT));
		chart.setAntialiasingEnabled(true);
		chart.setTitleRenderer(new EmptyTitleRenderer(chart, 5));
		// Data changes are repainted by the viewer's listener, while axis changes such as setRange
		// update the chart by themselves.
		chart.setAutoUpdateOnDataChange(false);
		chart.setAutoUpdateOnAxisChange(true);
		// This preference value replaces the true set a few lines above.
		chart.setAntialiasingEnabled(isUsingAntialiasing());
		return chart;
	}

	private static boolean isUsingAntialiasing() {
		// Reads the boolean "graphics.antialiasing" from the core plugin's preference store, which
		// yields false when the key is unset.
		return (CorePlugin.getDefault().getPreferenceStore().getBoolean("graphics.antialiasing"));
	}

	private static DefaultYAxis createYAxis(DefaultXYGreyChart chart, YAxis.Position position) {
		DefaultYAxis yAxis = new DefaultYAxis(chart);
		// No fixed bounds, so with auto range the axis follows the data; configureChart later
		// overrides the padding from the descriptor's autoPad flag.
		yAxis.setMin(null);
		yAxis.setMax(null);
		yAxis.setAutoPadding(.1);
		yAxis.setAutoRangeEnabled(true);
		yAxis.setPosition(position);
		return yAxis;
	}

	private static NanosXAxis createNanoAxis(DefaultXYGreyChart chart) {
		NanosXAxis xAxis = new NanosXAxis(chart);
		xAxis.setTickMarksEnabled(true);
		xAxis.setPaintGridLinesEnabled(true);
		xAxis.setFormatter(new NanoTimestampFormatter());
		return xAxis;
	}

	private DefaultXYGreyChart getChart() {
		return m_chart;
	}

	public TimestampedDataProvider getTimeStampedDataProvider() {
		// Any other provider type yields null, which refresh checks before configuring.
		if (getChart().getDataProvider() instanceof TimestampedDataProvider) {
			return (TimestampedDataProvider) getChart().getDataProvider();
		} else {
			return null;
		}
	}

	private ChartDescriptor getGraphDescriptor() {
		return m_graphDescriptor;
	}

	public Control getControl() {
		return m_container;
	}

	/**
	 * Re-applies the whole descriptor, so descriptor edits take effect on the next call.
	 */
	public void refresh() {
		if (getTimeStampedDataProvider() != null) {
			if (m_container != null) {
				configureChart(m_chart);
				m_container.redraw();
				m_container.update();
			}
		}
	}

	/**
	 * Sets the range of the x axis.
	 * 
	 * @param startTimeNanos
	 *            start timestamp in nanoseconds
	 * @param endTimeNanos
	 *            end timestamp in nanoseconds
	 */
	public void setRange(long startTimeNanos, long endTimeNanos) {
		((NanosXAxis) getChart().getXAxis()).setRange(startTimeNanos, endTimeNanos);
	}

	private void configureChart(DefaultXYGreyChart chart) {
		// Cast without a check, so the chart's provider must be a TimestampedDataProvider.
		TimestampedDataProvider timestampedDataProvider = (TimestampedDataProvider) chart
				.getDataProvider();
		AbstractAxis x = (AbstractAxis) chart.getXAxis();
		((DefaultXYLineRenderer) chart.getSeriesPlotRenderer()).setExtrapolateMissingData(getGraphDescriptor()
				.getXAxis().getExtrapolateMissingData());
		x.setTitle("");
		x.setVisible(getGraphDescriptor().getXAxis().getVisible());
		x.setPaintGridLinesEnabled(getGraphDescriptor().getXAxis().getShowGridLines());
		x.setTickMarksEnabled(getGraphDescriptor().getXAxis().getShowTickMarks());
		YAxis[] yaxis = chart.getYAxis();
		YAxis leftYAxis = null;
		YAxis rightYAxis = null;
		// Configure the axises
		for (YAxis y : yaxis) {
			// Left axes take the descriptor's left settings and every other position takes the
			// right ones.
			YAxisDescriptor axisDescriptor = getAxisDescriptor(y);
			y.setTitle(axisDescriptor.getTitle());
			y.setVisible(axisDescriptor.getVisible());
			((DefaultYAxis) y).setPaintGridLinesEnabled(axisDescriptor.getShowGridLines());
			((DefaultYAxis) y).setTickMarksEnabled(axisDescriptor.getShowTickMarks());
			((DefaultYAxis) y).setNumberOfTicks(6);
			((DefaultYAxis) y).setTitleLegendEnabled(axisDescriptor.getShowTitleLegend());
			((DefaultYAxis) y).setAlwaysShowZero(axisDescriptor.getAlwaysShowZero());
			((DefaultYAxis) y).setAutoPadding(axisDescriptor.getAutoPad() ? .1 : 0.0);
			((DefaultYAxis) y).setFormatter(new FieldFormatter(axisDescriptor.getUnit()));
			((DefaultYAxis) y).setContentType(getContentType(axisDescriptor.getUnit()));
			((DefaultYAxis) y).setTickDensity(axisDescriptor.getTickDensity());
			// Percentage display units get a fixed 0 to 1 range with auto range off, so a value of
			// 0.5 sits at mid axis whatever the data.
			if (axisDescriptor.getUnit().getDisplayUnit().getContentType().equals(UnitLookup.PERCENTAGE)) {
				((DefaultYAxis) y).setAutoRangeEnabled(false);
				((DefaultYAxis) y).setRange(0, 1);
				((DefaultYAxis) y).setNumberOfTicks(10);
			}
			// Remembers each axis by position so the series loop can attach series to it.
			if (y.getPosition() == YAxis.Position.LEFT) {
				leftYAxis = y;
			} else if (y.getPosition() == YAxis.Position.RIGHT) {
				rightYAxis = y;
			}
		}
		List<DataSeriesDescriptor> leftDescriptors = getGraphDescriptor().getDataSeriesDescriptors(YAxis.Position.LEFT);
		List<DataSeriesDescriptor> rightDescriptors = getGraphDescriptor().getDataSeriesDescriptors(YAxis.Position.RIGHT);
		// Series are paired with descriptors by order: with two left descriptors and one right,
		// provider series 0 and 1 use left descriptors 0 and 1 on the left axis, and series 2 uses
		// right descriptor 2 - 2 = 0 on the right axis. More provider series than descriptors in
		// total makes the list lookup throw IndexOutOfBoundsException.
		int index = 0;
		int leftCount = leftDescriptors.size();
		for (DataSeries ds : timestampedDataProvider.getDataSeries()) {
			DataSeriesDescriptor dsd;
			DefaultYAxis currentYAxis;
			if (index < leftCount) {
				dsd = leftDescriptors.get(index);
				currentYAxis = (DefaultYAxis) leftYAxis;
			} else {
				dsd = rightDescriptors.get(index - leftCount);
				currentYAxis = (DefaultYAxis) rightYAxis;
			}
			DefaultDataSeriesDescriptor greyDescriptor = new DefaultDataSeriesDescriptor();
			// Fill colors are set only for filled series; unfilled ones get null top and bottom
			// colors and draw just the line color.
			greyDescriptor.setTopColor(dsd.getFilled() ? dsd.getTopColor().getAWTColor() : null);
			greyDescriptor.setBottomColor(dsd.getFilled() ? dsd.getBottomColor().getAWTColor() : null);
			greyDescriptor.setLineColor(dsd.getLineColor().getAWTColor());
			greyDescriptor.setName(dsd.getName());
			greyDescriptor.setDescription(dsd.getDescription());
			greyDescriptor.setMode(styleToRenderingMode(dsd.getStyle()));
			greyDescriptor.setStacking(dsd.getStack());
			greyDescriptor.setDrawLine(dsd.getDrawLine());
			greyDescriptor.setYAxis(currentYAxis);
			// Replaces any descriptor set for this series on an earlier configure pass.
			chart.setDescriptor(ds, greyDescriptor);
			index++;
		}
		chart.setXAxis(chart.getXAxis()); // Force a redistribution of data to data series.
	}

	private String getContentType(UnitDescriptor unit) {
		// Only memory display units are tagged "bytes"; every other content type becomes
		// "unknown".
		if (unit.getDisplayUnit().getContentType().equals(UnitLookup.MEMORY)) {
			return "bytes";
		}
		return "unknown";
	}

	private YAxisDescriptor getAxisDescriptor(YAxis y) {
		if (y.getPosition() == YAxis.Position.LEFT) {
			return getGraphDescriptor().getLeftYAxis();
		} else {
			return getGraphDescriptor().getRightYAxis();
		}
	}

	/**
	 * NORMAL maps to SUBSAMPLING, the other named styles map to the rendering mode of the same
	 * name, and any unmatched style falls back to AVERAGING.
	 */
	private se.hirt.greychart.data.DataSeriesDescriptor.RenderingMode styleToRenderingMode(Style style) {
		switch (style) {
		case AVERAGING:
			return se.hirt.greychart.data.DataSeriesDescriptor.RenderingMode.AVERAGING;
		case NORMAL:
			return se.hirt.greychart.data.DataSeriesDescriptor.RenderingMode.SUBSAMPLING;
		case DENSITY:
			return se.hirt.greychart.data.DataSeriesDescriptor.RenderingMode.DENSITY;
		case DENSITY_INTEGRATING:
			return se.hirt.greychart.data.DataSeriesDescriptor.RenderingMode.DENSITY_INTEGRATING;
		case INTEGRATING:
			return se.hirt.greychart.data.DataSeriesDescriptor.RenderingMode.INTEGRATING;
		default:
			return se.hirt.greychart.data.DataSeriesDescriptor.RenderingMode.AVERAGING;
		}
	}

	/**
	 * Returns the provider given to the constructor, the same object create installed as the
	 * chart's data provider.
	 */
	public SeriesProvider getDataProvider() {
		return m_dataSeriesProvider;
	}
}
