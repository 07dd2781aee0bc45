package com.lansatra.mc.rjmx.internal;

import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.JMXDescriptorBuilder;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A JVM started by a test, with the JMX agent on a free loopback port.
 */
public class TestJvm {
	private final Process m_process;
	private final int m_jmxPort;

	/**
	 * @param mainClass
	 *            the main class, loaded from the jar or directory holding it
	 */
	public TestJvm(Class<?> mainClass, File log, String[] jvmOptions, String... arguments) throws Exception {
		m_jmxPort = freePort();
		List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), //$NON-NLS-1$
				"bin/java").getPath(), "-cp", new File(mainClass.getProtectionDomain().getCodeSource().getLocation() //$NON-NLS-1$ //$NON-NLS-2$
				.toURI()).getPath(), "-Dcom.sun.management.jmxremote.port=" + m_jmxPort, //$NON-NLS-1$
				"-Dcom.sun.management.jmxremote.rmi.port=" + m_jmxPort, //$NON-NLS-1$
				"-Dcom.sun.management.jmxremote.authenticate=false", "-Dcom.sun.management.jmxremote.ssl=false", //$NON-NLS-1$ //$NON-NLS-2$
				"-Djava.rmi.server.hostname=127.0.0.1")); //$NON-NLS-1$
		command.addAll(Arrays.asList(jvmOptions));
		command.add(mainClass.getName());
		command.addAll(Arrays.asList(arguments));
		m_process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
	}

	public static int freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}

	public Process getProcess() {
		return m_process;
	}

	/**
	 * Connects through the connection manager, waiting for the JMX agent to come up.
	 */
	public IConnectionHandle connect(RJMX rjmx) throws Exception {
		IConnectionDescriptor descriptor = new JMXDescriptorBuilder().hostName("127.0.0.1").port(m_jmxPort) //$NON-NLS-1$
				.name("test jvm").build(); //$NON-NLS-1$
		long deadline = System.currentTimeMillis() + 30000;
		while (true) {
			try {
				return rjmx.getConnectionManager().connect(descriptor);
			} catch (Exception e) {
				if (System.currentTimeMillis() > deadline) {
					throw e;
				}
				Thread.sleep(200);
			}
		}
	}
}
