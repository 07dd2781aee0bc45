/*
 * Opens a console on this JVM and reads the rows of the information tab's table. The "Process ID"
 * and "Number of processors" values must equal the test JVM's own pid and available processor
 * count, since the console is connected to this same JVM.
 */
package com.lansatra.mc.tests.console;

import com.lansatra.mc.console.ui.ConsoleEditor;
import com.lansatra.mc.console.ui.information.tab.ServerInformationTab;
import com.lansatra.mc.console.ui.information.tab.TableInformationSectionPart;

import junit.framework.TestCase;

import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.forms.IFormPart;

/**
 * The server information tab shows the facts of the connected JVM.
 */
public class ServerInformationTabTest extends TestCase {

	public void testShowsProcessIdAndProcessorsOfTheJvm() throws Exception {
		ConsoleEditor editor = ConsoleTestSupport.openConsole("information test"); //$NON-NLS-1$
		try {
			ServerInformationTab tab = (ServerInformationTab) editor.setActivePage(
					"com.lansatra.mc.console.ui.editor.tabs.information"); //$NON-NLS-1$
			TableInformationSectionPart part = null;
			// If several parts match, the last one is used. If none matches, part stays null and
			// the row loop fails.
			for (IFormPart formPart : tab.getManagedForm().getParts()) {
				if (formPart instanceof TableInformationSectionPart) {
					part = (TableInformationSectionPart) formPart;
				}
			}
			String pid = null;
			String processors = null;
			// Rows are matched on the label in column 0 and their value is read from column 1. A
			// missing row leaves its value null, which fails the assertion.
			for (TableItem row : part.getTableViewer().getTable().getItems()) {
				if (row.getText(0).equals("Process ID")) { //$NON-NLS-1$
					pid = row.getText(1);
				} else if (row.getText(0).equals("Number of processors")) { //$NON-NLS-1$
					processors = row.getText(1);
				}
			}
			// Values are compared as decimal strings, for example pid 12345 as "12345".
			assertEquals(Long.toString(ProcessHandle.current().pid()), pid);
			assertEquals(Integer.toString(Runtime.getRuntime().availableProcessors()), processors);
		} finally {
			ConsoleTestSupport.close(editor);
		}
	}
}
