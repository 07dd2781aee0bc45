/*
 * Checks that the accessible chart viewer lists the points of its data provider as table rows and
 * narrows them to a set range. A single series of four points, at x 100, 200, 300 and 400, is fed
 * through a timestamped data provider. The test reads the row count of the viewer's table before
 * and after the range is set.
 */
package com.lansatra.mc.greychart.ui.views.accessability;

import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.greychart.ui.model.ChartDescriptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.forms.widgets.FormToolkit;

import se.hirt.greychart.data.DataSeries;
import se.hirt.greychart.data.DefaultTimestampedData;
import se.hirt.greychart.data.IXYData;
import se.hirt.greychart.impl.TimestampedDataProvider;

public class AccessibleChartViewerTest extends TestCase {

	/**
	 * The table lists the points of the first series that lie in the range, both ends included.
	 */
	public void testTableShowsThePointsInTheRange() {
		Shell shell = new Shell(Display.getDefault());
		try {
			ChartDescriptor descriptor = new ChartDescriptor();
			assertTrue(PersistenceToolkit.importFromString("<chartDescriptor><leftYAxis><dataSeries><dataSeries>" //$NON-NLS-1$
					+ "<name><default>Values</default></name></dataSeries></dataSeries></leftYAxis></chartDescriptor>", //$NON-NLS-1$
					descriptor));
			// The iterator ignores min and max and always yields all four points, so any narrowing
			// of the rows has to come from the viewer.
			@SuppressWarnings("unchecked")
			DataSeries<IXYData<Long, Double>>[] series = new DataSeries[] {new DataSeries<IXYData<Long, Double>>() {
				public Iterator<IXYData<Long, Double>> createIterator(long min, long max) {
					List<IXYData<Long, Double>> points = new ArrayList<IXYData<Long, Double>>();
					for (long x = 100; x <= 400; x += 100) {
						points.add(new DefaultTimestampedData(x, 1.0));
					}
					return points.iterator();
				}
			}};
			AccessibleChartViewer viewer = new AccessibleChartViewer(shell, new FormToolkit(shell.getDisplay()),
					descriptor, new TimestampedDataProvider(series));
			Table table = findTable((Composite) viewer.getControl());
			assertEquals(4, table.getItemCount());
			// Of 100 to 400, only 200 and 300 lie in the range 200 to 300 with both ends counted,
			// which gives two rows.
			viewer.setRange(200, 300);
			assertEquals(2, table.getItemCount());
		} finally {
			shell.dispose();
		}
	}

	/**
	 * Looks only at the direct children of the viewer's control, and fails the test if none of
	 * them is a table.
	 */
	private static Table findTable(Composite composite) {
		for (Control child : composite.getChildren()) {
			if (child instanceof Table) {
				return (Table) child;
			}
		}
		throw new AssertionError("no table"); //$NON-NLS-1$
	}
}
