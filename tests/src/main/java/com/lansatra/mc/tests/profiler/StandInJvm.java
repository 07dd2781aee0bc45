package com.lansatra.mc.tests.profiler;

import com.lansatra.mc.browser.views.JRockitBrowserView;
import com.lansatra.mc.console.ui.ConsoleEditor;
import com.lansatra.mc.rjmx.core.RJMXPlugin;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorRepository;
import com.lansatra.mc.rjmx.core.connections.internal.IConnectionDescriptorNode;
import com.lansatra.mc.ui.idesupport.OpenHandler;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * A stand-in JVM started from the jar of its bundle, with the JMX agent on a free loopback port,
 * and the console opened on it the way a user does: a connection to host and port added in the JVM
 * Browser and opened.
 */
public final class StandInJvm {
	private final Process m_process;
	private final int m_port;

	private StandInJvm(Process process, int port) {
		m_process = process;
		m_port = port;
	}

	public static StandInJvm start(String bundleName, String mainClass) throws Exception {
		File jar = FileLocator.getBundleFile(Platform.getBundle(bundleName));
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				jar.getPath(), "-Dcom.sun.management.jmxremote.port=" + port, //$NON-NLS-1$
				"-Dcom.sun.management.jmxremote.rmi.port=" + port, "-Dcom.sun.management.jmxremote.authenticate=false", //$NON-NLS-1$ //$NON-NLS-2$
				"-Dcom.sun.management.jmxremote.ssl=false", "-Djava.rmi.server.hostname=127.0.0.1", mainClass) //$NON-NLS-1$ //$NON-NLS-2$
				.inheritIO().start();
		StandInJvm jvm = new StandInJvm(process, port);
		waitUntil(jvm::isListening, 30000);
		return jvm;
	}

	private boolean isListening() {
		try (Socket socket = new Socket("127.0.0.1", m_port)) { //$NON-NLS-1$
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void stop() throws InterruptedException {
		m_process.destroyForcibly().waitFor();
	}

	/**
	 * Adds a connection to the JVM in the JVM Browser, opens it as a double-click does and waits
	 * for the console editor.
	 */
	public ConsoleEditor openConsole(String name) throws Exception {
		JRockitBrowserView view = (JRockitBrowserView) getPage().showView(JRockitBrowserView.VIEW_ID);
		IConnectionDescriptorNode node = view.addConnection(((ConnectionDescriptorRepository) RJMXPlugin.getDefault()
				.getService(ConnectionDescriptorRepository.class)).getRootNode(), "127.0.0.1", m_port, name); //$NON-NLS-1$
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		((OpenHandler) Platform.getAdapterManager().loadAdapter(node, OpenHandler.class.getName())).open(window, node);
		waitUntil(() -> getPage().getActiveEditor() instanceof ConsoleEditor, 60000);
		return (ConsoleEditor) getPage().getActiveEditor();
	}

	public static void close(ConsoleEditor editor) {
		getPage().closeEditor(editor, false);
	}

	private static IWorkbenchPage getPage() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/**
	 * Runs the event loop until the condition holds; fails after the timeout.
	 */
	public static void waitUntil(BooleanSupplier condition, long timeoutMillis) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Timed out"); //$NON-NLS-1$
			}
			if (!display.readAndDispatch()) {
				display.timerExec(50, () -> {
				});
				display.sleep();
			}
		}
	}

	/**
	 * @return the table below the control that has a column with the name, or null
	 */
	public static Table findTable(Control control, String columnName) {
		if (control instanceof Table) {
			for (TableColumn column : ((Table) control).getColumns()) {
				if (column.getText().equals(columnName)) {
					return (Table) control;
				}
			}
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				Table table = findTable(child, columnName);
				if (table != null) {
					return table;
				}
			}
		}
		return null;
	}
}
