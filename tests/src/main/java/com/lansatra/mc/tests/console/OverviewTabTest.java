package com.lansatra.mc.tests.console;

import com.lansatra.mc.console.ui.ConsoleEditor;
import com.lansatra.mc.console.ui.overview.OverviewTab;
import com.lansatra.mc.rjmx.subscription.ISubscriptionService;
import com.lansatra.mc.rjmx.subscription.MRI;
import com.lansatra.mc.rjmx.ui.internal.CombinedChartSectionPart;
import com.lansatra.mc.rjmx.ui.internal.CombinedDialsSectionPart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

import org.eclipse.ui.forms.IFormPart;

/**
 * J9: the overview tab opens with its dial dashboard and charts, and the charts get live values.
 */
public class OverviewTabTest extends TestCase {

	public void testDefaultChartsGetLiveValues() throws Exception {
		ConsoleEditor editor = ConsoleTestSupport.openConsole("overview test"); //$NON-NLS-1$
		try {
			OverviewTab tab = (OverviewTab) editor.setActivePage("com.lansatra.mc.console.ui.editor.tabs.overview"); //$NON-NLS-1$
			List<CombinedChartSectionPart> charts = new ArrayList<CombinedChartSectionPart>();
			int dials = 0;
			for (IFormPart part : tab.getManagedForm().getParts()) {
				if (part instanceof CombinedChartSectionPart) {
					charts.add((CombinedChartSectionPart) part);
				} else if (part instanceof CombinedDialsSectionPart) {
					dials++;
				}
			}
			assertEquals(1, dials);
			assertEquals(2, charts.size());
			final MRI processCpuLoad = new MRI(MRI.Type.ATTRIBUTE, "java.lang:type=OperatingSystem", "ProcessCpuLoad"); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(Arrays.asList(charts.get(0).elements()).contains(processCpuLoad));
			final ISubscriptionService service = (ISubscriptionService) editor.getModel().getService(
					ISubscriptionService.class);
			ConsoleTestSupport.waitUntil(() -> service.getLastAttributeValueEvent(processCpuLoad) != null
					&& service.getLastAttributeValueEvent(processCpuLoad).getValue() instanceof Number, 20000);
		} finally {
			ConsoleTestSupport.close(editor);
		}
	}
}
