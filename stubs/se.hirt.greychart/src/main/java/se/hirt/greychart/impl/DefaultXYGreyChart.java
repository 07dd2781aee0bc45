/*
 * Stand-in for the chart library's x/y chart, written from its callers only.
 */
package se.hirt.greychart.impl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import se.hirt.greychart.AbstractAxis;
import se.hirt.greychart.Axis;
import se.hirt.greychart.ChartRenderer;
import se.hirt.greychart.GreyChart;
import se.hirt.greychart.SeriesPlotRenderer;
import se.hirt.greychart.YAxis;
import se.hirt.greychart.data.DataChangeEvent;
import se.hirt.greychart.data.DataChangeListener;
import se.hirt.greychart.data.DataSeries;
import se.hirt.greychart.data.DataSeriesDescriptor;
import se.hirt.greychart.data.DataSeriesDescriptor.RenderingMode;
import se.hirt.greychart.data.DataSeriesProvider;
import se.hirt.greychart.data.IXYData;
import se.hirt.greychart.data.XYDataProvider;

/**
 * Line chart of x/y series against one x axis and one or more y axes. The data comes either from
 * an {@link XYDataProvider} (series by index, drawn with the renderer's series paints) or from a
 * {@link DataSeriesProvider} (series drawn as their descriptors say).
 */
public class DefaultXYGreyChart extends GreyChart {
	private static final int RIGHT_MARGIN = 10;

	private final DefaultXYLineRenderer m_renderer = new DefaultXYLineRenderer(this);
	private final List<YAxis> m_yAxes = new ArrayList<YAxis>();
	private final Map<DataSeries<?>, DataSeriesDescriptor> m_descriptors = new WeakHashMap<DataSeries<?>, DataSeriesDescriptor>();
	private final DataChangeListener m_dataListener = new DataChangeListener() {
		public void onDataChange(DataChangeEvent event) {
			if (m_autoUpdateOnDataChange) {
				fireChartChanged();
			}
		}
	};
	private XYDataProvider m_xyProvider;
	private DataSeriesProvider<?> m_seriesProvider;
	private Axis m_xAxis;
	private ChartRenderer m_titleRenderer;
	private ChartRenderer m_indexRenderer;
	private boolean m_antialiasing;
	private boolean m_autoUpdateOnDataChange = true;
	private boolean m_autoUpdateOnAxisChange = true;
	private List<PlotSeries> m_plotSeries = Collections.emptyList();
	private AbstractAxis m_drawingXAxis;

	@Override
	public void setDataProvider(XYDataProvider provider) {
		if (m_xyProvider != null) {
			m_xyProvider.removeChangeListener(m_dataListener);
		}
		m_xyProvider = provider;
		m_seriesProvider = null;
		if (provider != null) {
			provider.addChangeListener(m_dataListener);
		}
		fireChartChanged();
	}

	public void setDataProvider(DataSeriesProvider<?> provider) {
		if (m_xyProvider != null) {
			m_xyProvider.removeChangeListener(m_dataListener);
		}
		m_xyProvider = null;
		m_seriesProvider = provider;
		fireChartChanged();
	}

	/**
	 * @return the data series provider, or null when the data comes from an XYDataProvider
	 */
	public DataSeriesProvider<?> getDataProvider() {
		return m_seriesProvider;
	}

	public void setDescriptor(DataSeries<?> series, DataSeriesDescriptor descriptor) {
		m_descriptors.put(series, descriptor);
	}

	public Axis getXAxis() {
		return m_xAxis;
	}

	public void setXAxis(Axis axis) {
		m_xAxis = axis;
		fireChartChanged();
	}

	public void addYAxis(YAxis axis) {
		m_yAxes.add(axis);
		fireChartChanged();
	}

	/**
	 * @return the y axes; a chart that was given none gets one on the left
	 */
	public YAxis[] getYAxis() {
		if (m_yAxes.isEmpty()) {
			m_yAxes.add(new DefaultYAxis(this));
		}
		return m_yAxes.toArray(new YAxis[m_yAxes.size()]);
	}

	@Override
	public ChartRenderer getPlotRenderer() {
		return m_renderer;
	}

	public SeriesPlotRenderer getSeriesPlotRenderer() {
		return m_renderer;
	}

	public void setTitleRenderer(ChartRenderer renderer) {
		m_titleRenderer = renderer;
		fireChartChanged();
	}

	/**
	 * @param renderer
	 *            drawn in a strip below the x axis, or null for none
	 */
	public void setIndexRenderer(ChartRenderer renderer) {
		m_indexRenderer = renderer;
		fireChartChanged();
	}

	public void setAntialiasingEnabled(boolean enabled) {
		m_antialiasing = enabled;
		fireChartChanged();
	}

	/**
	 * @param autoUpdate
	 *            whether the chart is drawn again when its XYDataProvider reports a change
	 */
	public void setAutoUpdateOnDataChange(boolean autoUpdate) {
		m_autoUpdateOnDataChange = autoUpdate;
	}

	/**
	 * @param autoUpdate
	 *            whether the chart is drawn again when a setting of one of its axes changes
	 */
	public void setAutoUpdateOnAxisChange(boolean autoUpdate) {
		m_autoUpdateOnAxisChange = autoUpdate;
	}

	@Override
	protected void onAxisChanged(Axis axis) {
		if (m_autoUpdateOnAxisChange) {
			fireChartChanged();
		}
	}

	List<PlotSeries> getPlotSeries() {
		return m_plotSeries;
	}

	AbstractAxis getDrawingXAxis() {
		return m_drawingXAxis;
	}

	@Override
	protected Rectangle render(Graphics2D ctx, Rectangle area) {
		Object hint = m_antialiasing ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF;
		ctx.setRenderingHint(RenderingHints.KEY_ANTIALIASING, hint);
		ctx.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				m_antialiasing ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		ctx.setColor(Color.WHITE);
		ctx.fill(area);
		Rectangle rest = new Rectangle(area);
		if (m_titleRenderer != null) {
			Dimension size = m_titleRenderer.getPreferredDimensions(ctx, area);
			m_titleRenderer.render(ctx, new Rectangle(rest.x, rest.y, rest.width, size.height), area);
			rest.y += size.height;
			rest.height -= size.height;
		}
		Rectangle indexArea = null;
		if (m_indexRenderer != null) {
			Dimension size = m_indexRenderer.getPreferredDimensions(ctx, area);
			rest.height -= size.height;
			indexArea = new Rectangle(rest.x, rest.y + rest.height, rest.width, size.height);
		}
		m_drawingXAxis = m_xAxis instanceof AbstractAxis ? (AbstractAxis) m_xAxis : null;
		if (m_drawingXAxis == null) {
			m_plotSeries = Collections.emptyList();
			return rest;
		}
		AbstractAxis xAxis = m_drawingXAxis;
		double[] extent = getDataXExtent();
		double[] xRange = xAxis instanceof TimeAxis ? ((TimeAxis) xAxis).getRange(extent[0], extent[1])
				: extent[0] <= extent[1] ? extent : new double[] {0, 1};
		xAxis.setDrawingRange(xRange[0], xRange[1]);
		YAxis[] yAxes = getYAxis();
		m_plotSeries = createPlotSeries(xAxis.getDrawingMin(), xAxis.getDrawingMax(), Math.max(1, rest.width),
				(AbstractAxis) yAxes[0]);
		for (YAxis y : yAxes) {
			updateYRange((AbstractAxis) y);
		}

		int left = 0;
		int right = 0;
		for (YAxis y : yAxes) {
			AbstractAxis axis = (AbstractAxis) y;
			if (axis.isVisible()) {
				if (y.getPosition() == YAxis.Position.RIGHT) {
					right += axis.getPreferredSize(ctx);
				} else {
					left += axis.getPreferredSize(ctx);
				}
			}
		}
		int bottom = xAxis.isVisible() ? xAxis.getPreferredSize(ctx) : 0;
		int top = ctx.getFontMetrics().getAscent() / 2 + 2;
		Rectangle plot = new Rectangle(rest.x + left, rest.y + top, rest.width - left - right
				- (right == 0 ? RIGHT_MARGIN : 0), rest.height - top - bottom);
		if (plot.width <= 0 || plot.height <= 0) {
			return plot;
		}
		xAxis.setDrawingLength(plot.width);
		for (YAxis y : yAxes) {
			((AbstractAxis) y).setDrawingLength(plot.height);
		}

		ctx.setColor(m_renderer.getBackground());
		ctx.fill(plot);
		xAxis.renderGridLines(ctx, plot);
		for (YAxis y : yAxes) {
			((AbstractAxis) y).renderGridLines(ctx, plot);
		}
		m_renderer.render(ctx, plot, area);
		if (xAxis.isVisible()) {
			xAxis.render(ctx, new Rectangle(plot.x, plot.y + plot.height, plot.width, bottom), plot);
		}
		int leftEdge = plot.x;
		int rightEdge = plot.x + plot.width;
		for (YAxis y : yAxes) {
			AbstractAxis axis = (AbstractAxis) y;
			if (axis.isVisible()) {
				int width = axis.getPreferredSize(ctx);
				if (y.getPosition() == YAxis.Position.RIGHT) {
					axis.render(ctx, new Rectangle(rightEdge, plot.y, width, plot.height), plot);
					rightEdge += width;
				} else {
					leftEdge -= width;
					axis.render(ctx, new Rectangle(leftEdge, plot.y, width, plot.height), plot);
				}
			}
		}
		if (indexArea != null) {
			m_indexRenderer.render(ctx, indexArea, area);
		}
		return plot;
	}

	/**
	 * @return the smallest and largest x of the data; min greater than max when there is none
	 */
	private double[] getDataXExtent() {
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;
		if (m_xyProvider != null) {
			if (m_xyProvider.getNumberOfEntries() > 0 && m_xyProvider.getMinX() != null
					&& m_xyProvider.getMaxX() != null) {
				min = m_xyProvider.getMinX().doubleValue();
				max = m_xyProvider.getMaxX().doubleValue();
			}
		} else if (m_seriesProvider != null) {
			for (DataSeries<?> series : m_seriesProvider.getDataSeries()) {
				Iterator<?> it = series.createIterator(Long.MIN_VALUE, Long.MAX_VALUE);
				while (it.hasNext()) {
					Object x = ((IXYData<?, ?>) it.next()).getX();
					if (x != null) {
						min = Math.min(min, ((Number) x).doubleValue());
						max = Math.max(max, ((Number) x).doubleValue());
					}
				}
			}
		}
		return new double[] {min, max};
	}

	private void updateYRange(AbstractAxis axis) {
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;
		List<Paint> paints = new ArrayList<Paint>();
		for (PlotSeries series : m_plotSeries) {
			if (series.m_yAxis == axis) {
				paints.add(series.m_line);
				for (double y : series.m_ys) {
					min = Math.min(min, y);
					max = Math.max(max, y);
				}
			}
		}
		if (axis instanceof DefaultYAxis) {
			((DefaultYAxis) axis).setLegendPaints(paints.toArray(new Paint[paints.size()]));
			((DefaultYAxis) axis).updateRange(min, max);
		} else if (min <= max) {
			axis.setDrawingRange(min, max);
		}
	}

	private List<PlotSeries> createPlotSeries(double x0, double x1, int columns, AbstractAxis defaultYAxis) {
		List<PlotSeries> result = new ArrayList<PlotSeries>();
		if (m_xyProvider != null) {
			for (int s = 0; s < m_xyProvider.getSeriesCount(); s++) {
				result.add(createXYPlotSeries(s, x0, x1, defaultYAxis));
			}
		} else if (m_seriesProvider != null) {
			Map<AbstractAxis, double[]> stackTops = new HashMap<AbstractAxis, double[]>();
			int index = 0;
			for (DataSeries<?> series : m_seriesProvider.getDataSeries()) {
				result.add(createDescribedPlotSeries(series, index++, x0, x1, columns, defaultYAxis, stackTops));
			}
		}
		return result;
	}

	private PlotSeries createXYPlotSeries(int s, double x0, double x1, AbstractAxis yAxis) {
		List<double[]> points = new ArrayList<double[]>();
		double[] before = null;
		double[] after = null;
		for (int i = 0; i < m_xyProvider.getSeriesValueCount(s); i++) {
			Number xValue = m_xyProvider.getXValue(s, i);
			Number yValue = m_xyProvider.getYValue(s, i);
			if (xValue == null || yValue == null) {
				continue;
			}
			double[] point = {xValue.doubleValue(), yValue.doubleValue()};
			if (point[0] < x0) {
				before = point;
			} else if (point[0] > x1) {
				if (after == null) {
					after = point;
				}
			} else {
				points.add(point);
			}
		}
		// With a clip, the lines continue to the nearest points outside the range.
		if (m_renderer.isUseClip()) {
			if (before != null) {
				points.add(0, before);
			}
			if (after != null) {
				points.add(after);
			}
		}
		double[] xs = new double[points.size()];
		double[] ys = new double[points.size()];
		for (int i = 0; i < xs.length; i++) {
			xs[i] = points.get(i)[0];
			ys[i] = points.get(i)[1];
		}
		return new PlotSeries(xs, ys, null, m_renderer.getSeriesPaint(s), null, null, true, yAxis);
	}

	private PlotSeries createDescribedPlotSeries(DataSeries<?> series, int index, double x0, double x1,
			int columns, AbstractAxis defaultYAxis, Map<AbstractAxis, double[]> stackTops) {
		List<double[]> points = new ArrayList<double[]>();
		// Widened by the rounding of long timestamps to double.
		Iterator<?> it = series.createIterator((long) Math.floor(x0 - Math.ulp(x0)), (long) Math.ceil(x1
				+ Math.ulp(x1)));
		while (it.hasNext()) {
			IXYData<?, ?> data = (IXYData<?, ?>) it.next();
			if (data.getX() != null && data.getY() != null) {
				points.add(new double[] {((Number) data.getX()).doubleValue(), ((Number) data.getY()).doubleValue()});
			}
		}
		DataSeriesDescriptor descriptor = m_descriptors.get(series);
		RenderingMode mode = descriptor == null || descriptor.getMode() == null ? RenderingMode.SUBSAMPLING
				: descriptor.getMode();
		double width = (x1 - x0) / columns;
		double[][] xy;
		switch (mode) {
		case AVERAGING:
			xy = bucket(points, x0, width, columns, false);
			break;
		case DENSITY:
			xy = bucket(points, x0, width, columns, true);
			break;
		case INTEGRATING:
		case DENSITY_INTEGRATING:
			xy = toArrays(points);
			double sum = 0;
			for (int i = 0; i < xy[1].length; i++) {
				sum += mode == RenderingMode.INTEGRATING ? xy[1][i] : 1;
				xy[1][i] = sum;
			}
			break;
		default:
			xy = toArrays(points);
		}
		AbstractAxis yAxis = descriptor != null && descriptor.getYAxis() instanceof AbstractAxis ? (AbstractAxis) descriptor
				.getYAxis() : defaultYAxis;
		double[] base = null;
		if (descriptor != null && descriptor.isStacking()) {
			// Stacked series are sampled at the middle of each pixel column (between its points; zero
			// outside them) and drawn on top of the series stacked before them on the same axis.
			double[] ys = new double[columns];
			double[] xs = new double[columns];
			int next = 0;
			for (int c = 0; c < columns; c++) {
				xs[c] = x0 + (c + 0.5) * width;
				while (next < xy[0].length && xy[0][next] < xs[c]) {
					next++;
				}
				if (next < xy[0].length && xy[0][next] == xs[c]) {
					ys[c] = xy[1][next];
				} else if (next > 0 && next < xy[0].length) {
					double f = (xs[c] - xy[0][next - 1]) / (xy[0][next] - xy[0][next - 1]);
					ys[c] = xy[1][next - 1] + f * (xy[1][next] - xy[1][next - 1]);
				}
			}
			base = stackTops.get(yAxis);
			if (base != null) {
				for (int c = 0; c < columns; c++) {
					ys[c] += base[c];
				}
			}
			stackTops.put(yAxis, ys);
			xy = new double[][] {xs, ys};
		}
		Paint line = descriptor != null && descriptor.getLineColor() != null ? descriptor.getLineColor()
				: m_renderer.getSeriesPaint(index);
		return new PlotSeries(xy[0], xy[1], base, line, descriptor == null ? null : descriptor.getTopColor(),
				descriptor == null ? null : descriptor.getBottomColor(), descriptor == null
						|| descriptor.isDrawLine(), yAxis);
	}

	private static double[][] toArrays(List<double[]> points) {
		double[][] xy = new double[2][points.size()];
		for (int i = 0; i < points.size(); i++) {
			xy[0][i] = points.get(i)[0];
			xy[1][i] = points.get(i)[1];
		}
		return xy;
	}

	/**
	 * One value per column: the mean of the values in it (empty columns are left out), or with
	 * count, the number of values in it.
	 */
	private static double[][] bucket(List<double[]> points, double x0, double width, int columns, boolean count) {
		double[] sums = new double[columns];
		int[] counts = new int[columns];
		for (double[] point : points) {
			int c = (int) Math.min(columns - 1, Math.max(0, Math.floor((point[0] - x0) / width)));
			sums[c] += point[1];
			counts[c]++;
		}
		List<double[]> result = new ArrayList<double[]>();
		for (int c = 0; c < columns; c++) {
			if (count || counts[c] > 0) {
				result.add(new double[] {x0 + (c + 0.5) * width, count ? counts[c] : sums[c] / counts[c]});
			}
		}
		return toArrays(result);
	}
}
