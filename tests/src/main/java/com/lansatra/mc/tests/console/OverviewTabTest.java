/*
 * Opens a console on this JVM, collects the overview tab's chart and dial section parts, and
 * checks how many there are and which attributes they show. It then waits until the subscription
 * service holds numeric values for process CPU load and heap usage percent. Last, it exports the
 * attribute metadata manager's settings to an XML element and reads them back. The editor is
 * closed in finally.
 */
package com.lansatra.mc.tests.console;

import com.lansatra.mc.console.ui.ConsoleEditor;
import com.lansatra.mc.console.ui.overview.OverviewTab;
import com.lansatra.mc.rjmx.core.IMBeanService;
import com.lansatra.mc.rjmx.core.RJMXPlugin;
import com.lansatra.mc.rjmx.subscription.ISubscriptionService;
import com.lansatra.mc.rjmx.subscription.MRI;
import com.lansatra.mc.rjmx.subscription.internal.AttributeMetaDataManager;
import com.lansatra.mc.rjmx.ui.internal.CombinedChartSectionPart;
import com.lansatra.mc.rjmx.ui.internal.CombinedDialsSectionPart;
import com.lansatra.mc.tests.TestToolkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import junit.framework.TestCase;

import org.eclipse.ui.forms.IFormPart;
import org.w3c.dom.Element;

/**
 * The overview tab opens with its dial dashboard and charts, and the charts get live values.
 */
public class OverviewTabTest extends TestCase {

	public void testDefaultChartsGetLiveValues() throws Exception {
		ConsoleEditor editor = ConsoleTestSupport.openConsole("overview test"); //$NON-NLS-1$
		try {
			OverviewTab tab = (OverviewTab) editor.setActivePage("com.lansatra.mc.console.ui.editor.tabs.overview"); //$NON-NLS-1$
			List<CombinedChartSectionPart> charts = new ArrayList<CombinedChartSectionPart>();
			List<CombinedDialsSectionPart> dials = new ArrayList<CombinedDialsSectionPart>();
			// Parts are collected by type in the order the form returns them. Chart order matters
			// below: index 0 must hold ProcessCpuLoad and index 1 the memory attributes.
			for (IFormPart part : tab.getManagedForm().getParts()) {
				if (part instanceof CombinedChartSectionPart) {
					charts.add((CombinedChartSectionPart) part);
				} else if (part instanceof CombinedDialsSectionPart) {
					dials.add((CombinedDialsSectionPart) part);
				}
			}
			assertEquals(1, dials.size());
			// Used heap, process CPU load and the synthetic live set.
			assertEquals(3, dials.get(0).getAttributes().length);
			assertEquals(2, charts.size());
			// The memory chart shows the synthetic percentages.
			final MRI heapPercent = new MRI(MRI.Type.ATTRIBUTE, "java.lang:type=Memory", "HeapMemoryUsagePercent"); //$NON-NLS-1$ //$NON-NLS-2$
			// The memory chart must hold exactly two elements, one of which is the heap percent.
			assertEquals(2, charts.get(1).elements().length);
			assertTrue(Arrays.asList(charts.get(1).elements()).contains(heapPercent));
			assertNotNull(editor.getModel().getService(IMBeanService.class));
			final MRI processCpuLoad = new MRI(MRI.Type.ATTRIBUTE, "java.lang:type=OperatingSystem", "ProcessCpuLoad"); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(Arrays.asList(charts.get(0).elements()).contains(processCpuLoad));
			final ISubscriptionService service = (ISubscriptionService) editor.getModel().getService(
					ISubscriptionService.class);
			// Both an event and a Number value are required, so an event carrying a non-numeric
			// value keeps the wait going for up to 20 seconds.
			TestToolkit.waitUntil(() -> service.getLastAttributeValueEvent(processCpuLoad) != null
					&& service.getLastAttributeValueEvent(processCpuLoad).getValue() instanceof Number, 20000);
			TestToolkit.waitUntil(() -> service.getLastAttributeValueEvent(heapPercent) != null
					&& service.getLastAttributeValueEvent(heapPercent).getValue() instanceof Number, 20000);

			// The meta data the dials set is saved with the settings and read at the next start.
			AttributeMetaDataManager metaData = (AttributeMetaDataManager) RJMXPlugin.getDefault().getService(
					AttributeMetaDataManager.class);
			// A new DOM document supplies an empty element named with the manager's component tag.
			Element settings = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement(
					metaData.getComponentTag());
			// Exporting and reading back into the same element must complete without an exception.
			// Nothing in the element's content is asserted.
			metaData.exportToXml(settings);
			metaData.initializeFromXml(settings);
		} finally {
			ConsoleTestSupport.close(editor);
		}
	}
}
