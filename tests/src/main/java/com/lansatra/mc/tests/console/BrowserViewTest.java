/*
 * Adds a JVM Browser connection to this JVM's loopback JMX port and checks the stored port and the
 * tree label. It then opens the console through the node and checks that the editor and the node
 * both report connected. Finally it disconnects, waits for the editor to go away, checks that the
 * node is no longer connected, and removes the node from the tree.
 */
package com.lansatra.mc.tests.console;

import com.lansatra.mc.browser.views.JRockitBrowserView;
import com.lansatra.mc.console.ui.ConsoleEditor;
import com.lansatra.mc.rjmx.ConnectionDescriptorToolkit;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorNode;
import com.lansatra.mc.rjmx.core.connections.internal.IConnectionDescriptorNode;
import com.lansatra.mc.tests.TestToolkit;

import junit.framework.TestCase;

import org.eclipse.swt.widgets.TreeItem;

/**
 * The JVM Browser adds a connection to host and port, connects it (the console opens on it)
 * and disconnects it.
 */
public class BrowserViewTest extends TestCase {

	public void testAddConnectConnectionAndDisconnect() throws Exception {
		JRockitBrowserView view = ConsoleTestSupport.showBrowser();
		IConnectionDescriptorNode node = ConsoleTestSupport.addConnection(view, ConsoleTestSupport.getJmxPort(), "browser test"); //$NON-NLS-1$
		assertEquals(ConsoleTestSupport.getJmxPort(), ConnectionDescriptorToolkit.getPort(node.getConnectionDescriptor()));
		TreeItem item = (TreeItem) view.getViewer().testFindItem(node);
		assertEquals("browser test", item.getText()); //$NON-NLS-1$

		ConsoleEditor editor = ConsoleTestSupport.openConsole(node);
		assertTrue(editor.isConnected());
		assertTrue(((ConnectionDescriptorNode) node).isConnected());
		// Once connected, the label gains a "[connected]" suffix, so it is compared with endsWith
		// rather than equals.
		assertTrue(item.getText(), item.getText().endsWith("[connected]")); //$NON-NLS-1$

		JRockitBrowserView.disconnect((ConnectionDescriptorNode) node);
		// Disconnecting closes the console editor asynchronously, so the test waits up to 10
		// seconds for no active editor before checking the node.
		TestToolkit.waitUntil(() -> ConsoleTestSupport.getPage().getActiveEditor() == null, 10000);
		assertFalse(((ConnectionDescriptorNode) node).isConnected());
		node.removeFromParent();
	}
}
