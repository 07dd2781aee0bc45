/*
 * Checks that the chart configuration widget builds its tabs from a chart descriptor and writes
 * edits back into it. The descriptor is imported from XML with a visible x axis and one series on
 * the left axis. Tab 0 is expected to hold the left axis, tab 1 the right axis and tab 2 the x
 * axis.
 */
package com.lansatra.mc.greychart.ui.views.configuration;

import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.components.ui.settings.IInput;
import com.lansatra.mc.greychart.ui.messages.internal.Messages;
import com.lansatra.mc.greychart.ui.model.ChartDescriptor;
import com.lansatra.mc.greychart.ui.model.YAxisDescriptor;

import java.util.Collections;
import java.util.List;

import junit.framework.TestCase;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;

public class ChartConfigurationWidgetTest extends TestCase {

	/**
	 * The x axis tab edits the chart's x axis, and each y axis tab lists the data series of its
	 * axis.
	 */
	public void testTabsEditTheChartDescriptor() {
		Shell shell = new Shell(Display.getDefault());
		try {
			ChartDescriptor descriptor = new ChartDescriptor();
			assertTrue(PersistenceToolkit.importFromString("<chartDescriptor><xAxis><visible>true</visible></xAxis>" //$NON-NLS-1$
					+ "<leftYAxis><dataSeries><dataSeries><name><default>Heap used</default></name></dataSeries>" //$NON-NLS-1$
					+ "</dataSeries></leftYAxis></chartDescriptor>", descriptor)); //$NON-NLS-1$
			// Both axis factories are stubs that return no detail input, no data source inputs and
			// nothing new, so only the series tables and the axis settings get built.
			ChartConfigurationWidget widget = new ChartConfigurationWidget(shell, descriptor, factory(descriptor,
					descriptor.getLeftYAxis()), factory(descriptor, descriptor.getRightYAxis()));
			TabFolder tabs = (TabFolder) widget.getChildren()[0];

			Table leftSeries = find(tabs.getItem(0).getControl(), Table.class, null);
			assertEquals(1, leftSeries.getItemCount());
			assertEquals("Heap used", leftSeries.getItem(0).getText(0)); //$NON-NLS-1$
			// The imported XML gives the right y axis no data series, so its table has no rows.
			assertEquals(0, find(tabs.getItem(1).getControl(), Table.class, null).getItemCount());

			Button showAxis = find(tabs.getItem(2).getControl(), Button.class,
					Messages.CHART_COMPONENT_CONFIGURATION_X_AXIS_SHOW_AXIS_INPUT_TEXT);
			assertTrue(showAxis.getSelection());
			showAxis.setSelection(false);
			// In SWT, setting the selection in code sends no selection event, so the event is sent
			// by hand for the widget to write the change into the descriptor.
			showAxis.notifyListeners(SWT.Selection, new Event());
			assertFalse(descriptor.getXAxis().getVisible());
		} finally {
			shell.dispose();
		}
	}

	private static ChartMasterDetailFactory factory(ChartDescriptor chart, YAxisDescriptor axis) {
		return new ChartMasterDetailFactory(chart, axis) {
			@Override
			public IInput createDetailBaseInput(Shell shell) {
				return null;
			}

			@Override
			protected List<IInput> createDataSourceInputs() {
				return Collections.emptyList();
			}

			@Override
			public List<Object> createNew(Shell shell) {
				return Collections.emptyList();
			}
		};
	}

	/**
	 * @return the first control of a type (with a text, if given) in a control tree
	 */
	private static <T extends Control> T find(Control control, Class<T> type, String text) {
		// Searches depth-first and returns the first match in child order. A non-null text is
		// compared with the text of a Button, so it only suits searches for buttons.
		if (type.isInstance(control) && (text == null || text.equals(((Button) control).getText()))) {
			return type.cast(control);
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				T found = find(child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
