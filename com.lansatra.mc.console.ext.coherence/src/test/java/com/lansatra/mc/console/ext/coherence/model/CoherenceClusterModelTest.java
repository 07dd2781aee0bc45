/*
 * Starts CacheCluster with two members in a separate JVM whose JMX agent listens on a free local
 * port, then connects to it through RJMX. Before each test it waits for the cluster MBean. The
 * tests check the node IDs, nodes and caches that the cluster model reports. They also check that
 * the tab tester accepts this connection but refuses one to a JVM without cluster MBeans.
 */
package com.lansatra.mc.console.ext.coherence.model;

import com.lansatra.mc.components.ui.services.ServiceLocator;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.JMXDescriptorBuilder;
import com.lansatra.mc.rjmx.internal.RJMX;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import junit.framework.TestCase;
import cachecluster.CacheCluster;

/**
 * The cluster model on a connection to the stand-in cache cluster of two members.
 */
public class CoherenceClusterModelTest extends TestCase {
	private final RJMX m_rjmx = new RJMX();
	private Process m_cluster;
	private IConnectionHandle m_handle;

	protected void setUp() throws Exception {
		int port = freePort();
		// Runs the java in java.home, with the class path taken from where CacheCluster was
		// loaded. The registry and the RMI server share one port with no authentication or SSL,
		// and the host name is 127.0.0.1.
		m_cluster = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new File(CacheCluster.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath(),
				"-Dcom.sun.management.jmxremote.port=" + port, "-Dcom.sun.management.jmxremote.rmi.port=" + port, //$NON-NLS-1$ //$NON-NLS-2$
				"-Dcom.sun.management.jmxremote.authenticate=false", "-Dcom.sun.management.jmxremote.ssl=false", //$NON-NLS-1$ //$NON-NLS-2$
				"-Djava.rmi.server.hostname=127.0.0.1", CacheCluster.class.getName(), "2").inheritIO().start(); //$NON-NLS-1$ //$NON-NLS-2$
		m_handle = connect(m_rjmx, port);
		// The cluster MBean is registered after the members' MBeans.
		MBeanServerConnection server = m_handle.getServiceOrNull(MBeanServerConnection.class);
		// Polls every 100 ms with no time limit.
		while (!server.isRegistered(new ObjectName("Coherence:type=Cluster"))) { //$NON-NLS-1$
			Thread.sleep(100);
		}
	}

	private static int freePort() throws Exception {
		// Binding port 0 lets the system pick a free port. The socket closes on return, so the
		// child JVM or the registry can then bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * Connects through the connection manager, waiting for the JMX agent at the port to come up.
	 */
	private static IConnectionHandle connect(RJMX rjmx, int port) throws Exception {
		// The child JVM's agent is not reachable right after start. Connecting is retried every
		// 200 ms for up to 30 seconds, and after that the last failure is thrown.
		long deadline = System.currentTimeMillis() + 30000;
		while (true) {
			try {
				return rjmx.getConnectionManager().connect(
						new JMXDescriptorBuilder().hostName("127.0.0.1").port(port).name("cluster").build()); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (Exception e) {
				if (System.currentTimeMillis() > deadline) {
					throw e;
				}
				Thread.sleep(200);
			}
		}
	}

	protected void tearDown() throws Exception {
		m_rjmx.getConnectionManager().disconnect(m_handle);
		// Waits for the killed process to exit before the next test starts its own.
		m_cluster.destroyForcibly().waitFor();
	}

	public void testNodesAndCachesOfTheCluster() throws Exception {
		CoherenceClusterModel model = new CoherenceClusterModel(m_handle);
		assertEquals(2, model.getCurrentNodeIDs().length);
		assertEquals(1, model.getThisNodeID());

		// The subscription's first poll may report the IDs while it is still adding their nodes.
		CoherenceNodeModel[] nodes = model.getCurrentNodes();
		// Polls for up to 10 seconds; if nodes are still missing after that, the ID check below
		// fails.
		for (long deadline = System.currentTimeMillis() + 10000; nodes.length < 2
				&& System.currentTimeMillis() < deadline; nodes = model.getCurrentNodes()) {
			Thread.sleep(100);
		}
		Set<Object> ids = new HashSet<Object>();
		for (CoherenceNodeModel node : nodes) {
			ids.add(node.getData()[0]);
		}
		assertEquals(new HashSet<Object>(Arrays.asList(1, 2)), ids);

		Set<String> caches = new HashSet<String>();
		for (CoherenceCacheModel cache : model.getCurrentCaches()) {
			caches.add(cache.getName());
		}
		assertEquals(new HashSet<String>(Arrays.asList("DistributedCache", "ReplicatedCache")), caches); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void testTabsAreSupportedOnlyWhereTheClusterMBeanIs() throws Exception {
		CoherenceTabIsSupportedTester tester = new CoherenceTabIsSupportedTester();
		ServiceLocator cluster = new ServiceLocator(null);
		cluster.registerService(m_handle);
		assertTrue(tester.isSupported(cluster));

		// This JVM has no cluster MBeans.
		System.setProperty("java.rmi.server.hostname", "127.0.0.1"); //$NON-NLS-1$ //$NON-NLS-2$
		int port = freePort();
		// Starts a registry and a JMX connector server over this JVM's platform MBean server. That
		// server has no cluster MBeans, which gives a second connection that the tester must
		// refuse.
		LocateRegistry.createRegistry(port);
		JMXConnectorServer server = JMXConnectorServerFactory.newJMXConnectorServer(new JMXServiceURL(
				"service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/jmxrmi"), null, //$NON-NLS-1$ //$NON-NLS-2$
				ManagementFactory.getPlatformMBeanServer());
		server.start();
		IConnectionHandle handle = connect(m_rjmx, port);
		try {
			ServiceLocator plain = new ServiceLocator(null);
			plain.registerService(handle);
			assertFalse(tester.isSupported(plain));
		} finally {
			m_rjmx.getConnectionManager().disconnect(handle);
			server.stop();
		}
	}
}
