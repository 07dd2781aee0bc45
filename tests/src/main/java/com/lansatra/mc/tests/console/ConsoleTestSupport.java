package com.lansatra.mc.tests.console;

import com.lansatra.mc.browser.views.JRockitBrowserView;
import com.lansatra.mc.console.ui.ConsoleEditor;
import com.lansatra.mc.rjmx.core.RJMXPlugin;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorRepository;
import com.lansatra.mc.rjmx.core.connections.internal.IConnectionDescriptorNode;
import com.lansatra.mc.ui.idesupport.OpenHandler;
import com.lansatra.mc.tests.TestToolkit;

import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;

import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the console on a JVM the way a user does: a connection to host and port is added in the
 * JVM Browser and opened. Unless a port is given, the JVM is this one, reached over JMX (RMI) on the
 * loopback address. The tests of the console's tabs find their tables here.
 */
public final class ConsoleTestSupport {
	private static int s_port = -1;

	private ConsoleTestSupport() {
	}

	/**
	 * @return the port of a JMX connector on the loopback address to the platform MBeans of this JVM
	 */
	static synchronized int getJmxPort() throws Exception {
		if (s_port < 0) {
			System.setProperty("java.rmi.server.hostname", "127.0.0.1"); //$NON-NLS-1$ //$NON-NLS-2$
			try (ServerSocket socket = new ServerSocket(0)) {
				s_port = socket.getLocalPort();
			}
			LocateRegistry.createRegistry(s_port);
			JMXConnectorServer server = JMXConnectorServerFactory.newJMXConnectorServer(new JMXServiceURL(
					"service:jmx:rmi:///jndi/rmi://127.0.0.1:" + s_port + "/jmxrmi"), null, //$NON-NLS-1$ //$NON-NLS-2$
					ManagementFactory.getPlatformMBeanServer());
			server.start();
		}
		return s_port;
	}

	public static JRockitBrowserView showBrowser() throws Exception {
		return (JRockitBrowserView) getPage().showView(JRockitBrowserView.VIEW_ID);
	}

	/**
	 * Adds a connection to the JVM whose JMX agent listens at the loopback port in the JVM Browser.
	 */
	public static IConnectionDescriptorNode addConnection(JRockitBrowserView view, int port, String name) {
		return view.addConnection(((ConnectionDescriptorRepository) RJMXPlugin.getDefault().getService(
				ConnectionDescriptorRepository.class)).getRootNode(), "127.0.0.1", port, name); //$NON-NLS-1$
	}

	/**
	 * Opens the node as a double-click in the browser does and waits for the console editor.
	 */
	public static ConsoleEditor openConsole(IConnectionDescriptorNode node) {
		final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		((OpenHandler) Platform.getAdapterManager().loadAdapter(node, OpenHandler.class.getName())).open(window, node);
		TestToolkit.waitUntil(() -> getPage().getActiveEditor() instanceof ConsoleEditor, 60000);
		return (ConsoleEditor) getPage().getActiveEditor();
	}

	static ConsoleEditor openConsole(String name) throws Exception {
		return openConsole(addConnection(showBrowser(), getJmxPort(), name));
	}

	public static void close(IEditorPart editor) {
		getPage().closeEditor(editor, false);
	}

	static IWorkbenchPage getPage() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/**
	 * @return the table at or below the control that has a column with the name, or null
	 */
	public static Table findTable(Control control, String columnName) {
		return TestToolkit.find(control, Table.class, table -> {
			for (TableColumn column : table.getColumns()) {
				if (column.getText().equals(columnName)) {
					return true;
				}
			}
			return false;
		});
	}
}
