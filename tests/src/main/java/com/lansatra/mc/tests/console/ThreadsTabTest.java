/*
 * Opens a console on this JVM and checks that the threads tab's tree lists the test's own thread
 * by name and id, as in "main [1]".
 */
package com.lansatra.mc.tests.console;

import com.lansatra.mc.console.ui.ConsoleEditor;
import com.lansatra.mc.console.ui.threads.ThreadsTab;
import com.lansatra.mc.tests.TestToolkit;

import junit.framework.TestCase;

import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The threads tab lists the live threads of the connected JVM.
 */
public class ThreadsTabTest extends TestCase {

	public void testListsTheThreadsOfTheJvm() throws Exception {
		ConsoleEditor editor = ConsoleTestSupport.openConsole("threads test"); //$NON-NLS-1$
		try {
			ThreadsTab tab = (ThreadsTab) editor.setActivePage("com.lansatra.mc.console.ui.editor.tabs.threads"); //$NON-NLS-1$
			Tree tree = TestToolkit.find(tab.getManagedForm().getForm().getBody(), Tree.class);
			boolean found = false;
			// Only top-level items are checked, and the tree is read once without waiting. Once
			// any item matches, |= keeps found true.
			for (TreeItem item : tree.getItems()) {
				found |= item.getText().startsWith(Thread.currentThread().getName() + " [" //$NON-NLS-1$
						+ Thread.currentThread().getId() + "]"); //$NON-NLS-1$
			}
			assertTrue(found);
		} finally {
			ConsoleTestSupport.close(editor);
		}
	}
}
