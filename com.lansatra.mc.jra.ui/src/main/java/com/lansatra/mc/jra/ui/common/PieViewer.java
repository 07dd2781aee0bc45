package com.lansatra.mc.jra.ui.common;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.Row;
import com.lansatra.mc.ui.fields.AbstractFieldTableContentProvider;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Draws one numeric column of the content rows as a pie, with each slice proportional to its
 * value. It registers itself as a paint listener on construction.
 */
public class PieViewer implements PaintListener {

	/**
	 * Subtracted from the radius so anti-aliased edges stay inside the composite.
	 */
	protected static int ANTI_ALIASING_MARGIN = 2;

	protected static int LINE_WIDTH = 1;

	protected static RGB PIE_OUTILNE_COLOR = new RGB(0, 0, 0);

	protected static RGB PIE_NOT_VALID_COLOR = new RGB(192, 192, 192);

	protected Composite m_pieComposite;

	protected Object m_input;

	protected Field m_dataField;

	protected ColorProvider m_colorProvider;

	protected AbstractFieldTableContentProvider m_contentProvider;

	/**
	 * Constructor.
	 */
	public PieViewer(Composite pieComposite) {
		m_pieComposite = pieComposite;
		m_pieComposite.addPaintListener(this);
	}

	/**
	 * Returns the margin used by PieViewer.
	 * 
	 * @return margin used by PieViewer
	 */
	public int getMargin() {
		return ANTI_ALIASING_MARGIN;
	}

	/**
	 * Sets the color provider.
	 * 
	 * @param colorProvider
	 */
	public void setColorProvider(ColorProvider colorProvider) {
		m_colorProvider = colorProvider;
	}

	/**
	 * Returns the color provider used by PieViewer.
	 * 
	 * @return color provider
	 */
	public ColorProvider getColorProvider() {
		return m_colorProvider;
	}

	/**
	 * Sets the data field used by PieViewer
	 * 
	 * @param dataField
	 */
	public void setDataField(Field dataField) {
		m_dataField = dataField;
	}

	/**
	 * Sets the content provider of PieViewer.
	 * 
	 * @param contentProvider
	 */
	public void setFieldTableContentProvider(
			AbstractFieldTableContentProvider contentProvider) {
		m_contentProvider = contentProvider;
	}

	/**
	 * Sets input of PieViewer.
	 * 
	 * @param input
	 */
	public void setInput(Object input) {
		m_input = input;
	}

	/*
	 * Helper methods
	 */

	/**
	 * Returns pie value of input (row element).
	 * 
	 * @param element
	 * 
	 * @return pie value
	 */
	protected double getValue(Row element) {
		double value = Double.NaN;
		// A non-Number cell gives NaN, and hasValidPieData then rejects the whole pie.
		Object o = element.getColumn(m_dataField.INDEX);
		
		if(o instanceof Number) {
			value = ((Number)o).doubleValue();
		}
		return value;
	}

	/**
	 * Returns total of the pie values.
	 * 
	 * @param elements
	 * 
	 * @return total of the pie values
	 */
	protected double getTotal(Row[] elements) {
		// A single NaN value makes the total NaN, so callers check validity first.
		double total = 0;
		for (int n = 0; n < elements.length; n++) {
			double value = getValue(elements[n]);
			total += value;
		}
		return total;
	}

	/*
	 * Paint
	 */

	public void paintControl(PaintEvent e) {
		if (m_pieComposite != null) {
			drawBackground(e.gc, m_pieComposite.getBounds());
			drawPie(e.gc, getCenter(), getRadius());
		}
	}

	/**
	 * Returns the center of the pie.
	 * 
	 * @return the center of the pie
	 */
	public Point getCenter() {
		if (m_pieComposite != null) {
			return new Point(m_pieComposite.getBounds().width / 2,
					m_pieComposite.getBounds().height / 2);
		}
		return null;
	}

	/**
	 * Returns the radius of the pie.
	 * 
	 * @return radius of the pie
	 */
	public int getRadius() {
		if (m_pieComposite != null) {

			// Half of the smaller side minus the margin. For example, 200x120 gives 60 - 2 = 58.
			// Tiny composites give 0 or less, and drawPie then draws nothing.
			return Math.min(m_pieComposite.getBounds().width / 2,
					m_pieComposite.getBounds().height / 2) - getMargin();
		}
		return 0;
	}

	/**
	 * Returns row elements of the pie.
	 * 
	 * @return row elements of the pie.
	 */
	public Row[] getRowElements() {
		// Never returns null. Any non-Row[] result becomes an empty array.
		if (m_contentProvider != null) {
			Object object = m_contentProvider.getElements(m_input);
			if (object instanceof Row[]) {
				return (Row[]) object;
			}
		}
		return new Row[0];
	}

	/**
	 * Default background color for the pie is the same as the background color
	 * for widget.
	 * 
	 * @param gc
	 * @param rect
	 */
	private void drawBackground(GC gc, Rectangle rect) {
		gc.fillRectangle(rect);
	}

	/**
	 * Checks that pie data is valid.
	 * 
	 * @return true if data is valid
	 */
	public boolean hasValidPieData() {
		// Needs at least one row, every value non-NaN and >= 0, and a positive total. Without the
		// positive total the slice ratios would divide by zero.
		Row[] elements = getRowElements();
		if (elements == null || elements.length == 0) {
			return false;
		}

		for (int n = 0; n < elements.length; n++) {
			double d = getValue(elements[n]);
			if (Double.isNaN(d) || d < 0) {
				return false;
			}
		}

		double total = getTotal(elements);
		if (total <= 0) {
			return false;
		}

		return true;
	}

	/**
	 * Populates graphical context data for pie drawing algorithm, then calls
	 * pie drawing algorithm.
	 * 
	 * @param gc
	 * @param center
	 * @param radius
	 */
	public void drawPie(GC gc, Point center, int radius) {
		ColorProvider colorProvider = getColorProvider();
		// Without an area to draw on or a color provider, nothing is painted.
		if (center == null || radius <= 0 || center.x < 0 || center.y < 0
				|| colorProvider == null) {
			return;
		}

		// Cache old graphic properties
		Color oldForegroundcolor = gc.getForeground();
		Color oldbackGroundcolor = gc.getBackground();
		int oldLineWidth = gc.getLineWidth();
		int oldAntiAliasing = gc.getAntialias();

		// The colors are created on every paint and disposed in finally. The GC settings are
		// restored there too, so later painters on the same GC are unaffected.
		Color borderColor = new Color(Display.getDefault(), PIE_OUTILNE_COLOR);
		Color notValidPieBackgroundColor = new Color(Display.getDefault(),
				PIE_NOT_VALID_COLOR);

		try {
			gc.setAntialias(SWT.ON);

			// border color and border line width
			gc.setForeground(borderColor);
			gc.setLineWidth(LINE_WIDTH);

			if (hasValidPieData()) {

				Row[] elements = getRowElements();
				double total = getTotal(elements);

				double ratio = 0;
				int startAngle = 0;
				int angleDiff = 0;

				for (int n = 0; n < elements.length; n++) {

					// get color
					Color backgroundColor = colorProvider
							.getColor(elements[n].getElement());
					// Rows without a provider color are painted grey.
					if (backgroundColor != null)
						gc.setBackground(backgroundColor);
					else
						gc
								.setBackground(notValidPieBackgroundColor);

					// count angles and ratios
					ratio += getValue(elements[n]) / total;
					int endAngle = (new Double(360.0 * ratio + 0.5)).intValue();
					angleDiff = endAngle - startAngle;

					drawPieSlice(gc, center.x, center.y, radius, startAngle,
							angleDiff);
					startAngle = endAngle;
				}
			} else {
				// invalid, paint full grey pie instead
				gc.setBackground(notValidPieBackgroundColor);
				// When the data is invalid, a single full grey disc is drawn.
				drawPieSlice(gc, center.x, center.y, radius, 0, 360);
			}
		} finally {
			// restore old graphic properties
			gc.setForeground(oldForegroundcolor);
			gc.setBackground(oldbackGroundcolor);
			gc.setLineWidth(oldLineWidth);
			gc.setAntialias(oldAntiAliasing);

			// dispose local color pointers
			if (borderColor != null && !borderColor.isDisposed())
				borderColor.dispose();
			if (notValidPieBackgroundColor != null
					&& !notValidPieBackgroundColor.isDisposed())
				notValidPieBackgroundColor.dispose();
		}
	}

	/**
	 * Returns row at the certain point in the pie
	 * 
	 * @param x
	 * @param y
	 * 
	 * @return row at the given point
	 */
	public Row getRowAtPosition(int x, int y) {

		Point center = getCenter();
		int radius = getRadius();

		if (center == null || !hasValidPieData()
				|| !isInsideCircle(x, y, center.x, center.y, radius))
			return null;

		Row[] elements = getRowElements();
		double total = getTotal(elements);

		// Both y values are negated, so the angle runs counterclockwise from 3 o'clock, like SWT
		// arc angles.
		double angle = get2PIAngle(center.x, -center.y, x, -y);
		double ratio = 0;
		for (int n = 0; n < elements.length; n++) {
			// The cumulative slice end is in radians. The first slice whose end reaches the
			// point's angle is the hit.
			ratio += 2 * Math.PI * getValue(elements[n]) / total;
			if (angle > ratio) {
				continue;
			}

			return elements[n];
		}

		// Reached only if floating-point rounding leaves the summed angles just short of the
		// point's angle.
		return null;
	}

	/**
	 * Returns true if x, y, are inside the circle with the center 
	 * in centerX, centerY and with a radius of radius.
	 * 
	 * @param x
	 * @param y
	 * @param centerX
	 * @param centerY
	 * @param radius
	 * @return
	 */
	protected boolean isInsideCircle(int x, int y, int centerX, int centerY,
			int radius) {
		// The comparison is strict, so points exactly on the rim count as outside.
		if ((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY) < radius
				* radius) {
			return true;
		}

		return false;
	}

	/**
	 * Returns angle in radians 0<=angle<2PI
	 * 
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @return radians
	 */
	protected double get2PIAngle(int x1, int y1, int x2, int y2) {
		// atan2 returns (-PI, PI]. Negative results are shifted into [0, 2PI), so -PI/2 becomes
		// 3PI/2.
		double angle = Math.atan2((double) y2 - (double) y1, (double) x2
				- (double) x1);
		if (angle < 0)
			angle = angle + 2.0 * Math.PI;

		return angle;
	}

	/**
	 * Paints a pie slice 
	 * @param x
	 * @param y
	 * @param radius
	 * @param startAngle
	 * @param angleDiff
	 */
	protected void drawPieSlice(GC gc, int x, int y, int radius,
			int startAngle, int angleDiff) {

		// The bounding square has side 2*radius around (x, y). The outline is drawn after the fill
		// so it stays on top.
		gc.fillArc(x - radius, y - radius, radius * 2, radius * 2, startAngle,
				angleDiff);
		gc.drawArc(x - radius, y - radius, radius * 2, radius * 2, startAngle,
				angleDiff);
	}

}
