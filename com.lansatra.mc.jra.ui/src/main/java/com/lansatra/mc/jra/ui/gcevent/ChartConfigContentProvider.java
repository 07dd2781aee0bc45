/*
 * Gives a structured viewer every XY series of a chart configuration as one flat array.
 */
package com.lansatra.mc.jra.ui.gcevent;

import com.lansatra.mc.jra.ui.chart.ChartConfiguration;
import com.lansatra.mc.jra.ui.chart.XYChartDataSource;

import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ChartConfigContentProvider implements IStructuredContentProvider {
	public ChartConfigContentProvider() {
		// Nothing happens in the constructor
	}

	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof ChartConfiguration) {
			XYChartDataSource[] ds = ((ChartConfiguration)inputElement).getChartDataSource();
			ArrayList list = new ArrayList();
			// Series are appended one data source at a time in array order; a series that appears
			// in two sources is listed twice.
			for (int i = 0; i < ds.length; i++) {
				list.addAll(ds[i].getXYSeries());
			}

			return list.toArray();
		}
		else {
			// Any other input, null included, gives an empty array.
			return new Object[0];	
		}
	}

	public void dispose() {}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
}
