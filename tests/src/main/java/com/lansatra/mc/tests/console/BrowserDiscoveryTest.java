package com.lansatra.mc.tests.console;

import com.lansatra.mc.tests.TestToolkit;
import com.lansatra.mc.tests.profiler.StandInJvm;

import java.util.Arrays;

import junit.framework.TestCase;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The JVM Browser follows discovery: a JVM that starts announcing itself after the tree is shown
 * appears under the expanded "Discovered" folder without any action.
 */
public class BrowserDiscoveryTest extends TestCase {

	public void testAnnouncedJvmAppears() throws Exception {
		TreeViewer viewer = ConsoleTestSupport.showBrowser().getViewer();
		Tree tree = viewer.getTree();
		StandInJvm first = announce("first announced"); //$NON-NLS-1$
		StandInJvm second = null;
		try {
			// The first JVM gives "Discovered" children, so that it can be expanded.
			TestToolkit.waitUntil(() -> getDiscovered(tree).getItemCount() > 0, 30000);
			viewer.expandAll();
			second = announce("second announced"); //$NON-NLS-1$
			TestToolkit.waitUntil(() -> Arrays.stream(getDiscovered(tree).getItems())
					.anyMatch(item -> item.getText().equals("second announced")), 30000); //$NON-NLS-1$
		} finally {
			first.stop();
			if (second != null) {
				second.stop();
			}
		}
	}

	/**
	 * Starts a JVM that announces itself on the discovery address and port of the program.
	 */
	private static StandInJvm announce(String name) throws Exception {
		return StandInJvm.start("target-jvm", "targetjvm.TargetJvm", "-Dcom.sun.management.jmxremote.autodiscovery=true", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"-Dcom.sun.management.jdp.address=" + System.getProperty("com.lansatra.console.preferences.jdp.address"), //$NON-NLS-1$ //$NON-NLS-2$
				"-Dcom.sun.management.jdp.port=" + System.getProperty("com.lansatra.console.preferences.jdp.port"), //$NON-NLS-1$ //$NON-NLS-2$
				"-Dcom.sun.management.jdp.name=" + name); //$NON-NLS-1$
	}

	/**
	 * @return the item of "Discovered", the last of the tree
	 */
	private static TreeItem getDiscovered(Tree tree) {
		return tree.getItem(tree.getItemCount() - 1);
	}
}
