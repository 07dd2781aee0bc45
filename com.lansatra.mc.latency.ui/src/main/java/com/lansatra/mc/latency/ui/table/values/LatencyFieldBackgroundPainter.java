/*
 * Paints a horizontal bar behind the total latency, event count and average latency cells of
 * ValueTypeStatisticsInfo rows, its length set by the row's value relative to the largest one
 * reported by the ValueTypeInfoProvider. Other rows and columns are left unpainted.
 */
package com.lansatra.mc.latency.ui.table.values;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.core.ui.fields.FieldBackgroundPainter;

import java.awt.Color;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

public class LatencyFieldBackgroundPainter extends FieldBackgroundPainter {

	private final Color BACKGROUND_COLOR = new Color(200, 100, 100);
	private final int MARGIN = 2;
	/**
	 * A ratio of 1, a row equal to the maximum, fills half the column width.
	 */
	private final double PART_OF_COLUMN = 0.5;

	private final ValueTypeInfoProvider m_vtip;
	
	public LatencyFieldBackgroundPainter(Field[] fields, ValueTypeInfoProvider vtip) {
		super(fields);
		m_vtip=vtip;
	}

	private double getSafePercentage(long nominator, long divider) {

		// A zero maximum gives no bar instead of a division by zero.
		if (divider == 0) {
			return 0;
		}

		if (divider == Long.MIN_VALUE || divider == -Integer.MIN_VALUE) {
			return 0;
		}

		if (nominator == Long.MIN_VALUE || nominator == -Integer.MIN_VALUE) {
			return 0;
		}

		return ((double) nominator) / ((double) divider);
	}

	@Override
	protected void drawFieldBackground(Event event, Object element, Field f) {

		if (element instanceof ValueTypeStatisticsInfo) {
			ValueTypeStatisticsInfo vti = (ValueTypeStatisticsInfo) element;

			if (f.INDEX == ValueTypeInfoProvider.FIELD_TOTAL_EVENT_LATENCY_TIME.INDEX) {
				drawColumnPercentage(event, getSafePercentage(vti.getTotalLatency(), m_vtip
						.getMaxTotalLatency()), BACKGROUND_COLOR);
			}

			if (f.INDEX == ValueTypeInfoProvider.FIELD_EVENT_COUNT.INDEX) {
				drawColumnPercentage(event, getSafePercentage(vti.getCount(), m_vtip.getMaxTotalCount()), BACKGROUND_COLOR);
			}

			if (f.INDEX == ValueTypeInfoProvider.FIELD_AVERAGE_EVENT_LATENCY_TIME.INDEX) {
				drawColumnPercentage(event, getSafePercentage(vti.getAverage(), m_vtip
						.getMaxAverage()), BACKGROUND_COLOR);
			}

		}

	}

	private void drawColumnPercentage(Event event, double percentage, Color awtColor) {
		GC gc = event.gc;
		Display display = event.display;
		org.eclipse.swt.graphics.Color color = null;
		try {
			// The AWT color only supplies RGB values; an SWT color is created per paint and
			// disposed in finally, since SWT colors hold operating-system resources.
			color = new org.eclipse.swt.graphics.Color(display, awtColor.getRed(), awtColor.getGreen(), awtColor.getBlue());
			gc.setBackground(color);
			// Adding 0.5 before the cast rounds to the nearest pixel: ratio 0.8 in a 200-pixel
			// column gives 0.5*0.8*200+0.5 = 80.5, drawn as 80 pixels.
			int xSize = (int) (PART_OF_COLUMN * percentage * event.getBounds().width + 0.5);
			// Starts MARGIN pixels in from the cell's left edge and spans the full cell height.
			gc.fillRectangle(event.x + MARGIN, event.y, xSize, event.getBounds().height);
		} finally {
			if (color != null) {
				color.dispose();
			}
		}
	}

}
