package com.lansatra.mc.tests.profiler;

import com.lansatra.mc.console.ui.ConsoleEditor;
import com.lansatra.mc.tests.console.ConsoleTestSupport;
import com.lansatra.mc.tests.TestToolkit;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;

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

	public static StandInJvm start(String bundleName, String mainClass, String... options) throws Exception {
		File jar = FileLocator.getBundleFile(Platform.getBundle(bundleName));
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				jar.getPath(), "-Dcom.sun.management.jmxremote.port=" + port, //$NON-NLS-1$
				"-Dcom.sun.management.jmxremote.rmi.port=" + port, "-Dcom.sun.management.jmxremote.authenticate=false", //$NON-NLS-1$ //$NON-NLS-2$
				"-Dcom.sun.management.jmxremote.ssl=false", "-Djava.rmi.server.hostname=127.0.0.1", mainClass); //$NON-NLS-1$ //$NON-NLS-2$
		builder.command().addAll(1, Arrays.asList(options));
		Process process = builder.inheritIO().start();
		StandInJvm jvm = new StandInJvm(process, port);
		TestToolkit.waitUntil(jvm::isListening, 30000);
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
		return ConsoleTestSupport.openConsole(ConsoleTestSupport.addConnection(ConsoleTestSupport.showBrowser(), m_port, name));
	}
}
