package se.hirt.greychart.impl;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;
import se.hirt.greychart.Axis;
import se.hirt.greychart.GreyChartPanel;
import se.hirt.greychart.data.DataChangeListener;
import se.hirt.greychart.data.DataSeries;
import se.hirt.greychart.data.DefaultTimestampedData;
import se.hirt.greychart.data.IXYData;
import se.hirt.greychart.data.XYDataProvider;

public class DefaultXYGreyChartTest extends TestCase {
	private static final Color LINE = new Color(200, 0, 0);

	/**
	 * Draws known points through an XYDataProvider and finds the line at each point and halfway
	 * between two points, and nothing far from it.
	 */
	public void testLineGoesThroughThePoints() {
		final long[] xs = {1000, 2000, 3000, 4000};
		final double[] ys = {10, 80, 30, 60};
		DefaultXYGreyChart chart = new DefaultXYGreyChart();
		chart.setXAxis(new DateXAxis(chart, false));
		((DateXAxis) chart.getXAxis()).setRange(Long.valueOf(0), Long.valueOf(5000));
		DefaultYAxis yAxis = (DefaultYAxis) chart.getYAxis()[0];
		yAxis.setAutoRangeEnabled(false);
		yAxis.setRange(Integer.valueOf(0), Integer.valueOf(100));
		chart.getSeriesPlotRenderer().setSeriesPaints(new Color[] {LINE});
		chart.setDataProvider(new XYDataProvider() {
			public Number getMinX() {
				return xs[0];
			}

			public Number getMaxX() {
				return xs[xs.length - 1];
			}

			public Number getMinY() {
				return 10;
			}

			public Number getMaxY() {
				return 80;
			}

			public int getSeriesCount() {
				return 1;
			}

			public String[] getSeriesNames() {
				return new String[] {"s"};
			}

			public int getSeriesValueCount(int series) {
				return xs.length;
			}

			public Number getXValue(int series, int index) {
				return xs[index];
			}

			public Number getYValue(int series, int index) {
				return ys[index];
			}

			public int getNumberOfEntries() {
				return xs.length;
			}

			public void addChangeListener(DataChangeListener listener) {
			}

			public void removeChangeListener(DataChangeListener listener) {
			}
		});
		GreyChartPanel panel = new GreyChartPanel(chart);
		BufferedImage image = paint(panel);
		Rectangle plot = panel.getCurrentPlotArea();
		Axis x = chart.getXAxis();
		for (int i = 0; i < xs.length; i++) {
			assertColorNear(image, LINE, plot.x + x.convertAxisValueToDrawingCoordinate(xs[i]), plot.y
					+ yAxis.convertAxisValueToDrawingCoordinate(ys[i]));
		}
		// Halfway between (1000, 10) and (2000, 80) the line is at 45.
		assertColorNear(image, LINE, plot.x + x.convertAxisValueToDrawingCoordinate(1500), plot.y
				+ yAxis.convertAxisValueToDrawingCoordinate(45));
		assertFalse(hasColorNear(image, LINE, plot.x + x.convertAxisValueToDrawingCoordinate(1500), plot.y
				+ yAxis.convertAxisValueToDrawingCoordinate(90)));
	}

	/**
	 * A stacked series is drawn on top of the stacked series before it on the same axis.
	 */
	public void testStackedSeriesAddUp() {
		Color top = new Color(0, 0, 200);
		DefaultXYGreyChart chart = new DefaultXYGreyChart();
		NanosXAxis xAxis = new NanosXAxis(chart);
		chart.setXAxis(xAxis);
		xAxis.setRange(0, 1000);
		DefaultYAxis yAxis = new DefaultYAxis(chart);
		yAxis.setAutoRangeEnabled(false);
		yAxis.setRange(Integer.valueOf(0), Integer.valueOf(100));
		chart.addYAxis(yAxis);
		@SuppressWarnings("unchecked")
		DataSeries<IXYData<Long, Double>>[] series = new DataSeries[] {constant(20), constant(50)};
		chart.setDataProvider(new TimestampedDataProvider(series));
		for (int i = 0; i < series.length; i++) {
			DefaultDataSeriesDescriptor descriptor = new DefaultDataSeriesDescriptor();
			descriptor.setLineColor(i == 0 ? LINE : top);
			descriptor.setStacking(true);
			chart.setDescriptor(series[i], descriptor);
		}
		GreyChartPanel panel = new GreyChartPanel(chart);
		BufferedImage image = paint(panel);
		Rectangle plot = panel.getCurrentPlotArea();
		double middle = plot.x + plot.width / 2.0;
		assertColorNear(image, LINE, middle, plot.y + yAxis.convertAxisValueToDrawingCoordinate(20));
		assertColorNear(image, top, middle, plot.y + yAxis.convertAxisValueToDrawingCoordinate(70));
		assertFalse(hasColorNear(image, top, middle, plot.y + yAxis.convertAxisValueToDrawingCoordinate(50)));
	}

	private static DataSeries<IXYData<Long, Double>> constant(final double value) {
		return new DataSeries<IXYData<Long, Double>>() {
			public Iterator<IXYData<Long, Double>> createIterator(long min, long max) {
				List<IXYData<Long, Double>> points = new ArrayList<IXYData<Long, Double>>();
				for (long x = 0; x <= 1000; x += 100) {
					if (x >= min && x <= max) {
						points.add(new DefaultTimestampedData(x, value));
					}
				}
				return points.iterator();
			}
		};
	}

	private static BufferedImage paint(GreyChartPanel panel) {
		BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		panel.setSize(image.getWidth(), image.getHeight());
		Graphics2D g = image.createGraphics();
		panel.paint(g);
		g.dispose();
		return image;
	}

	private static void assertColorNear(BufferedImage image, Color color, double x, double y) {
		assertTrue("no " + color + " near " + x + ", " + y, hasColorNear(image, color, x, y));
	}

	private static boolean hasColorNear(BufferedImage image, Color color, double x, double y) {
		for (int dx = -1; dx <= 1; dx++) {
			for (int dy = -1; dy <= 1; dy++) {
				if (image.getRGB((int) Math.round(x) + dx, (int) Math.round(y) + dy) == color.getRGB()) {
					return true;
				}
			}
		}
		return false;
	}
}
