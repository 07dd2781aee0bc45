/*
 * Stand-in for the chart library's chart area, written from its callers only.
 */
package com.klg.jclass.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * The area of a chart that holds the axes and the plot area, and draws them: grid, data of every
 * view, axes with ticks and titles, and the legend.
 */
public class JCChartArea extends JComponent {

	private static final long serialVersionUID = 1L;
	private static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 11); //$NON-NLS-1$

	private final JCChart m_chart;
	private final PlotArea m_plotArea = new PlotArea();
	private List m_xAxes = new ArrayList();
	private List m_yAxes = new ArrayList();
	private boolean m_axisBoundingBox;
	private boolean m_fastAction;

	JCChartArea(JCChart chart) {
		m_chart = chart;
		setLayout(null);
	}

	public PlotArea getPlotArea() {
		return m_plotArea;
	}

	public void setAxisBoundingBox(boolean box) {
		m_axisBoundingBox = box;
	}

	public void setFastAction(boolean fast) {
		m_fastAction = fast;
	}

	public void setXAxes(List axes) {
		m_xAxes = axes;
	}

	public void setYAxes(List axes) {
		m_yAxes = axes;
	}

	public void setXAxis(int index, JCAxis axis) {
		setAxis(m_xAxes, index, axis, false);
	}

	public void setYAxis(int index, JCAxis axis) {
		setAxis(m_yAxes, index, axis, true);
	}

	/**
	 * The x axis at the index; missing axes up to it are created.
	 */
	public JCAxis getXAxis(int index) {
		return getAxis(m_xAxes, index, false);
	}

	/**
	 * The y axis at the index; missing axes up to it are created.
	 */
	public JCAxis getYAxis(int index) {
		return getAxis(m_yAxes, index, true);
	}

	private void setAxis(List axes, int index, JCAxis axis, boolean vertical) {
		getAxis(axes, index, vertical);
		axes.set(index, axis);
		axis.m_area = this;
	}

	private JCAxis getAxis(List axes, int index, boolean vertical) {
		while (axes.size() <= index) {
			JCAxis axis = new JCAxis();
			axis.setVertical(vertical);
			axis.m_area = this;
			axes.add(axis);
		}
		return (JCAxis) axes.get(index);
	}

	/**
	 * The range of an axis: the set bounds, or else the extent of the visible data of the views
	 * drawn against it (0 to 1 without data; one unit wide when all values are equal).
	 */
	double[] getRange(JCAxis axis) {
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;
		if (!axis.hasMin() || !axis.hasMax()) {
			List views = m_chart.getDataView();
			for (int v = 0; v < views.size(); v++) {
				ChartDataView view = (ChartDataView) views.get(v);
				ChartDataModel model = view.getDataSource();
				boolean isX = view.getXAxis() == axis;
				if (model == null || (!isX && view.getYAxis() != axis)) {
					continue;
				}
				List series = view.getSeries();
				for (int s = 0; s < series.size(); s++) {
					if (!((ChartDataViewSeries) series.get(s)).isVisible()) {
						continue;
					}
					double[] values = isX ? model.getXSeries(s) : model.getYSeries(s);
					for (int n = 0; values != null && n < values.length; n++) {
						if (!Double.isNaN(values[n])) {
							min = Math.min(min, values[n]);
							max = Math.max(max, values[n]);
						}
					}
				}
			}
		}
		if (axis.hasMin()) {
			min = axis.getMin();
		}
		if (axis.hasMax()) {
			max = axis.getMax();
		}
		if (Double.isInfinite(min) && Double.isInfinite(max)) {
			min = 0;
			max = 1;
		} else if (Double.isInfinite(min)) {
			min = max - 1;
		} else if (Double.isInfinite(max)) {
			max = min + 1;
		}
		if (max <= min) {
			max = min + 1;
		}
		return new double[] { min, max };
	}

	/**
	 * The plot area in this area's coordinates.
	 */
	Rectangle getPlotRect() {
		FontMetrics fm = getFontMetrics(getChartFont());
		int labelWidth = fm.stringWidth("000000") + 8; //$NON-NLS-1$
		int left = 10;
		int right = 10;
		int top = 10;
		int bottom = 10;
		for (int n = 0; n < m_yAxes.size(); n++) {
			JCAxis axis = (JCAxis) m_yAxes.get(n);
			if (axis != null && axis.isVisible()) {
				int room = labelWidth + (hasTitle(axis) ? fm.getHeight() + 4 : 0);
				if (axis.isFarSide()) {
					right = Math.max(right, room);
				} else {
					left = Math.max(left, room);
				}
			}
		}
		for (int n = 0; n < m_xAxes.size(); n++) {
			JCAxis axis = (JCAxis) m_xAxes.get(n);
			if (axis != null && axis.isVisible()) {
				int room = fm.getHeight() + 8 + (hasTitle(axis) ? fm.getHeight() + 4 : 0);
				if (axis.isFarSide()) {
					top = Math.max(top, room);
				} else {
					bottom = Math.max(bottom, room);
				}
			}
		}
		left = m_plotArea.margin(0, left);
		right = m_plotArea.margin(1, right);
		top = m_plotArea.margin(2, top);
		bottom = m_plotArea.margin(3, bottom);
		return new Rectangle(left, top, Math.max(0, getWidth() - left - right), Math.max(0, getHeight() - top - bottom));
	}

	private static boolean hasTitle(JCAxis axis) {
		return axis.getTitle() != null && axis.getTitle().getText() != null && axis.getTitle().getText().length() > 0;
	}

	private Font getChartFont() {
		return getFont() != null ? getFont() : DEFAULT_FONT;
	}

	/**
	 * The pixel (in this area) of a data point drawn against the two axes.
	 */
	Point toPixel(JCAxis xAxis, JCAxis yAxis, double x, double y) {
		Rectangle plot = getPlotRect();
		double[] xr = getRange(xAxis);
		double[] yr = getRange(yAxis);
		return new Point((int) Math.round(plot.x + (x - xr[0]) * plot.width / (xr[1] - xr[0])),
				(int) Math.round(plot.y + plot.height - (y - yr[0]) * plot.height / (yr[1] - yr[0])));
	}

	public void doLayout() {
		m_chart.getChartLabelManager().placeAll();
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setFont(getChartFont());
			if (isOpaque() && getBackground() != null) {
				g2.setColor(getBackground());
				g2.fillRect(0, 0, getWidth(), getHeight());
			}
			Rectangle plot = getPlotRect();
			if (plot.width <= 0 || plot.height <= 0) {
				return;
			}
			if (m_plotArea.getBackground() != null) {
				g2.setColor(m_plotArea.getBackground());
				g2.fill(plot);
			}
			paintGrid(g2, plot);
			Shape clip = g2.getClip();
			g2.clip(plot);
			List views = m_chart.getDataView();
			for (int v = 0; v < views.size(); v++) {
				paintView(g2, plot, (ChartDataView) views.get(v));
			}
			g2.setClip(clip);
			paintAxes(g2, plot);
			if (m_axisBoundingBox) {
				g2.setColor(getForeground() != null ? getForeground() : Color.BLACK);
				g2.drawRect(plot.x, plot.y, plot.width, plot.height);
			}
			if (m_chart.isLegendVisible()) {
				paintLegend(g2, plot);
			}
		} finally {
			g2.dispose();
		}
	}

	private void paintGrid(Graphics2D g2, Rectangle plot) {
		List all = new ArrayList(m_xAxes);
		all.addAll(m_yAxes);
		for (int n = 0; n < all.size(); n++) {
			JCAxis axis = (JCAxis) all.get(n);
			JCLineStyle line = axis == null ? null : axis.getGridStyle().getLineStyle();
			if (axis == null || !axis.isGridVisible() || line.getPattern() == 0) {
				continue;
			}
			g2.setColor(line.getColor());
			g2.setStroke(new BasicStroke(line.getWidth()));
			double[] range = getRange(axis);
			double[] ticks = ticks(range[0], range[1]);
			for (int t = 0; t < ticks.length; t++) {
				if (axis.isVertical()) {
					int y = (int) Math.round(plot.y + plot.height - (ticks[t] - range[0]) * plot.height / (range[1] - range[0]));
					g2.drawLine(plot.x, y, plot.x + plot.width, y);
				} else {
					int x = (int) Math.round(plot.x + (ticks[t] - range[0]) * plot.width / (range[1] - range[0]));
					g2.drawLine(x, plot.y, x, plot.y + plot.height);
				}
			}
		}
	}

	private void paintView(Graphics2D g2, Rectangle plot, ChartDataView view) {
		ChartDataModel model = view.getDataSource();
		if (model == null) {
			return;
		}
		double[] xr = getRange(view.getXAxis());
		double[] yr = getRange(view.getYAxis());
		List series = view.getSeries();
		for (int s = 0; s < series.size(); s++) {
			ChartDataViewSeries viewSeries = (ChartDataViewSeries) series.get(s);
			double[] xs = model.getXSeries(s);
			double[] ys = model.getYSeries(s);
			if (!viewSeries.isVisible() || xs == null || ys == null) {
				continue;
			}
			int count = Math.min(xs.length, ys.length);
			int[] px = new int[count];
			int[] py = new int[count];
			boolean[] valid = new boolean[count];
			for (int n = 0; n < count; n++) {
				valid[n] = !Double.isNaN(xs[n]) && !Double.isNaN(ys[n]);
				px[n] = (int) Math.round(plot.x + (xs[n] - xr[0]) * plot.width / (xr[1] - xr[0]));
				py[n] = (int) Math.round(plot.y + plot.height - (ys[n] - yr[0]) * plot.height / (yr[1] - yr[0]));
			}
			JCChartStyle style = viewSeries.getStyle();
			if (view.getChartType() == 8) {
				paintArea(g2, plot, px, py, valid, style, view.getOutlineStyle());
			} else {
				JCLineStyle line = style.getLineStyle();
				if (line.getPattern() != 0 && line.getColor() != null) {
					g2.setColor(line.getColor());
					g2.setStroke(new BasicStroke(line.getWidth()));
					g2.draw(path(px, py, valid));
				}
			}
			if (style.getSymbolSize() > 0 && style.getSymbolShape() != 0 && style.getSymbolColor() != null) {
				g2.setColor(style.getSymbolColor());
				int size = style.getSymbolSize();
				for (int n = 0; n < count; n++) {
					if (valid[n]) {
						if (style.getSymbolShape() == 1) {
							g2.fillOval(px[n] - size / 2, py[n] - size / 2, size, size);
						} else {
							g2.fillRect(px[n] - size / 2, py[n] - size / 2, size, size);
						}
					}
				}
			}
		}
	}

	private static GeneralPath path(int[] px, int[] py, boolean[] valid) {
		GeneralPath path = new GeneralPath();
		boolean pen = false;
		for (int n = 0; n < px.length; n++) {
			if (!valid[n]) {
				pen = false;
			} else if (pen) {
				path.lineTo(px[n], py[n]);
			} else {
				path.moveTo(px[n], py[n]);
				pen = true;
			}
		}
		return path;
	}

	/**
	 * Fills the area between the series and the bottom of the plot, then outlines it.
	 */
	private static void paintArea(Graphics2D g2, Rectangle plot, int[] px, int[] py, boolean[] valid, JCChartStyle style,
			JCLineStyle outline) {
		Polygon polygon = new Polygon();
		int bottom = plot.y + plot.height;
		int first = -1;
		int last = -1;
		for (int n = 0; n < px.length; n++) {
			if (valid[n]) {
				if (first == -1) {
					first = n;
					polygon.addPoint(px[n], bottom);
				}
				polygon.addPoint(px[n], py[n]);
				last = n;
			}
		}
		if (first == -1) {
			return;
		}
		polygon.addPoint(px[last], bottom);
		if (style.getFillColor() != null) {
			g2.setColor(style.getFillColor());
			g2.fill(polygon);
		}
		if (outline.getColor() != null && outline.getPattern() != 0) {
			g2.setColor(outline.getColor());
			g2.setStroke(new BasicStroke(outline.getWidth()));
			g2.draw(path(px, py, valid));
		}
	}

	private void paintAxes(Graphics2D g2, Rectangle plot) {
		Color color = getForeground() != null ? getForeground() : Color.BLACK;
		FontMetrics fm = g2.getFontMetrics();
		g2.setStroke(new BasicStroke(1));
		List all = new ArrayList(m_xAxes);
		all.addAll(m_yAxes);
		for (int n = 0; n < all.size(); n++) {
			JCAxis axis = (JCAxis) all.get(n);
			if (axis == null || !axis.isVisible()) {
				continue;
			}
			g2.setColor(color);
			double[] range = getRange(axis);
			double[] ticks = ticks(range[0], range[1]);
			int decimals = decimals(ticks);
			if (axis.isVertical()) {
				int x = axis.isFarSide() ? plot.x + plot.width : plot.x;
				g2.drawLine(x, plot.y, x, plot.y + plot.height);
				int widest = 0;
				for (int t = 0; t < ticks.length; t++) {
					int y = (int) Math.round(plot.y + plot.height - (ticks[t] - range[0]) * plot.height / (range[1] - range[0]));
					String label = format(ticks[t], decimals);
					int w = fm.stringWidth(label);
					widest = Math.max(widest, w);
					g2.drawLine(axis.isFarSide() ? x : x - 3, y, axis.isFarSide() ? x + 3 : x, y);
					g2.drawString(label, axis.isFarSide() ? x + 5 : x - 5 - w, y + fm.getAscent() / 2);
				}
				if (hasTitle(axis)) {
					String title = axis.getTitle().getText();
					int tx = axis.isFarSide() ? x + 8 + widest : x - 8 - widest - fm.getDescent();
					int ty = plot.y + plot.height / 2;
					if (axis.getTitle().getRotation() == 3) {
						AffineTransform old = g2.getTransform();
						g2.rotate(-Math.PI / 2, tx, ty);
						g2.drawString(title, tx - fm.stringWidth(title) / 2, axis.isFarSide() ? ty + fm.getAscent() : ty);
						g2.setTransform(old);
					} else {
						g2.drawString(title, axis.isFarSide() ? tx : tx - fm.stringWidth(title), ty);
					}
				}
			} else {
				int y = axis.isFarSide() ? plot.y : plot.y + plot.height;
				g2.drawLine(plot.x, y, plot.x + plot.width, y);
				for (int t = 0; t < ticks.length; t++) {
					int x = (int) Math.round(plot.x + (ticks[t] - range[0]) * plot.width / (range[1] - range[0]));
					String label = format(ticks[t], decimals);
					g2.drawLine(x, axis.isFarSide() ? y - 3 : y, x, axis.isFarSide() ? y : y + 3);
					g2.drawString(label, x - fm.stringWidth(label) / 2, axis.isFarSide() ? y - 5 : y + 4 + fm.getAscent());
				}
				if (hasTitle(axis)) {
					String title = axis.getTitle().getText();
					int ty = axis.isFarSide() ? y - 8 - fm.getHeight() : y + 6 + fm.getHeight() + fm.getAscent();
					g2.drawString(title, plot.x + (plot.width - fm.stringWidth(title)) / 2, ty);
				}
			}
		}
	}

	/**
	 * A box in the plot's top right corner naming the visible, labelled series of every view.
	 */
	private void paintLegend(Graphics2D g2, Rectangle plot) {
		List names = new ArrayList();
		List colors = new ArrayList();
		List views = m_chart.getDataView();
		for (int v = 0; v < views.size(); v++) {
			ChartDataView view = (ChartDataView) views.get(v);
			String[] labels = view.getDataSource() == null ? null : view.getDataSource().getSeriesLabels();
			List series = view.getSeries();
			for (int s = 0; labels != null && s < series.size() && s < labels.length; s++) {
				ChartDataViewSeries viewSeries = (ChartDataViewSeries) series.get(s);
				if (viewSeries.isVisible() && labels[s] != null && labels[s].length() > 0) {
					names.add(labels[s]);
					colors.add(view.getChartType() == 8 ? viewSeries.getStyle().getFillColor() : viewSeries.getStyle()
							.getLineStyle().getColor());
				}
			}
		}
		if (names.isEmpty()) {
			return;
		}
		FontMetrics fm = g2.getFontMetrics();
		int width = 0;
		for (int n = 0; n < names.size(); n++) {
			width = Math.max(width, fm.stringWidth((String) names.get(n)));
		}
		int line = fm.getHeight();
		Rectangle box = new Rectangle(plot.x + plot.width - width - 30, plot.y + 4, width + 26, line * names.size() + 6);
		g2.setColor(new Color(255, 255, 255, 220));
		g2.fill(box);
		g2.setColor(Color.GRAY);
		g2.draw(box);
		for (int n = 0; n < names.size(); n++) {
			int y = box.y + 3 + n * line;
			Color c = (Color) colors.get(n);
			g2.setColor(c == null ? Color.BLACK : c);
			g2.fillRect(box.x + 5, y + (line - 8) / 2, 12, 8);
			g2.setColor(Color.BLACK);
			g2.drawString((String) names.get(n), box.x + 21, y + fm.getAscent());
		}
	}

	/**
	 * About five round tick values (steps of 1, 2 or 5 times a power of ten) within the range.
	 */
	static double[] ticks(double min, double max) {
		double raw = (max - min) / 5;
		double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
		double step = magnitude;
		if (raw / magnitude >= 5) {
			step = 5 * magnitude;
		} else if (raw / magnitude >= 2) {
			step = 2 * magnitude;
		}
		List ticks = new ArrayList();
		for (double t = Math.ceil(min / step) * step; t <= max + step * 1e-9 && ticks.size() < 50; t += step) {
			ticks.add(Double.valueOf(Math.abs(t) < step * 1e-9 ? 0 : t));
		}
		double[] result = new double[ticks.size()];
		for (int n = 0; n < result.length; n++) {
			result[n] = ((Double) ticks.get(n)).doubleValue();
		}
		return result;
	}

	private static int decimals(double[] ticks) {
		if (ticks.length < 2) {
			return 0;
		}
		double step = ticks[1] - ticks[0];
		return step >= 1 ? 0 : (int) Math.ceil(-Math.log10(step) - 1e-9);
	}

	private static String format(double value, int decimals) {
		return String.format("%." + decimals + "f", Double.valueOf(value)); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
