/*
 * Opens a console on this JVM and gives the ThreadCount attribute to both the chart part and the
 * attribute table part of the attributes tab. It then waits until the subscription service has a
 * value for that attribute. Finally it waits until the table shows a single row whose second
 * column is all digits. The editor is closed in finally whatever the outcome.
 */
package com.lansatra.mc.tests.console;

import com.lansatra.mc.console.ui.ConsoleEditor;
import com.lansatra.mc.console.ui.attributes.AttributeTableSectionPart;
import com.lansatra.mc.console.ui.attributes.AttributesTab;
import com.lansatra.mc.console.ui.attributes.ChartSectionPart;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.ISubscriptionService;
import com.lansatra.mc.rjmx.subscription.MRI;
import com.lansatra.mc.tests.TestToolkit;

import junit.framework.TestCase;

import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.forms.IFormPart;

/**
 * Attributes chosen for the attributes tab are charted and listed with their live values.
 */
public class AttributesTabTest extends TestCase {

	public void testChosenAttributeIsChartedAndListed() throws Exception {
		ConsoleEditor editor = ConsoleTestSupport.openConsole("attributes test"); //$NON-NLS-1$
		try {
			AttributesTab tab = (AttributesTab) editor.setActivePage("com.lansatra.mc.console.ui.editor.tabs.attributes"); //$NON-NLS-1$
			final MRI threadCount = new MRI(MRI.Type.ATTRIBUTE, "java.lang:type=Threading", "ThreadCount"); //$NON-NLS-1$ //$NON-NLS-2$
			AttributeTableSectionPart table = null;
			// Each part type gets the same one-element array. The table part is also kept so that
			// its widget can be found later; the test relies on the tab having one.
			for (IFormPart part : tab.getManagedForm().getParts()) {
				if (part instanceof ChartSectionPart) {
					((ChartSectionPart) part).setAttributes(new AttributeDescriptor[] {threadCount});
					assertEquals(1, ((ChartSectionPart) part).getAttributes().length);
				} else if (part instanceof AttributeTableSectionPart) {
					table = (AttributeTableSectionPart) part;
					table.setAttributes(new AttributeDescriptor[] {threadCount});
				}
			}
			final ISubscriptionService service = (ISubscriptionService) editor.getModel().getService(
					ISubscriptionService.class);
			// This wait checks that the subscription delivered a value at all, before the table
			// itself is examined.
			TestToolkit.waitUntil(() -> service.getLastAttributeValueEvent(threadCount) != null, 20000);
			final Table widget = TestToolkit.find(table.getSection(), Table.class);
			// The trimmed second column must be digits only, such as "42". An empty cell or any
			// other text keeps the wait going for up to 20 seconds.
			TestToolkit.waitUntil(() -> widget.getItemCount() == 1 && widget.getItem(0).getText(1).trim()
					.matches("[0-9]+"), 20000); //$NON-NLS-1$
		} finally {
			ConsoleTestSupport.close(editor);
		}
	}
}
