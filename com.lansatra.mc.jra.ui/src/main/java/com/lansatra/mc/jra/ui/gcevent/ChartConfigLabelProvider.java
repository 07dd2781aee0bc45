/*
 * Labels XY series in a table. The first column gets a colour swatch image registered with
 * ColorProvider, and every column gets the series name as its text.
 */
package com.lansatra.mc.jra.ui.gcevent;

import com.lansatra.mc.jra.ui.chart.XYSeries;
import com.lansatra.mc.jra.ui.common.ColorProvider;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * ChartConfigLabelProvider uses an XYSeries color.
 * Thus, it relies on an XYSeries object to get the color information.
 */
public class ChartConfigLabelProvider extends ColorProvider implements ITableLabelProvider {

	public ChartConfigLabelProvider(Display display, int iconWidth) {
		super(display, iconWidth);
	}

	public Image getColumnImage(Object element, int columnIndex) {
		if (columnIndex == 0 && element instanceof XYSeries) {
			XYSeries xySeries = (XYSeries)element;
			// An area series registers its outline RGB together with its fill RGB, while other
			// series register only the fill RGB; the outline array is read at indexes 0 to 2.
			if (xySeries.isAreaStyle()) {
				int[] outlineC = xySeries.getOutlineColor();
				registerOutlineColor(element, outlineC[0], outlineC[1], outlineC[2],
						xySeries.getRedColor(), xySeries.getGreenColor(), xySeries.getBlueColor());
			}
			else {
				registerColor(element, xySeries.getRedColor(), xySeries.getGreenColor(), xySeries.getBlueColor());
			}
			// Colours are registered again on each call, keyed by the series object, before its
			// image is fetched.
			return getColoredImage(element);
		}

		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		if (element instanceof XYSeries) {
			// The name is returned whatever the column index.
			return ((XYSeries)element).getName();
		}
		else {
			return null;
		}

	}

	/**
	 * Listeners are not kept, so no label change events are ever sent.
	 */
	public void addListener(ILabelProviderListener listener) {}

	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {}

}
