package com.lansatra.console.jdp;

import com.lansatra.mc.rjmx.ConnectionDescriptorToolkit;
import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.internal.RJMX;
import com.lansatra.mc.rjmx.persistence.internal.PersistenceSettings;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * JVM discovery on the discovery address and port the settings point at this machine.
 */
public class JDPClientTest extends TestCase {
	private static final String ADDRESS = "com.lansatra.console.preferences.jdp.address"; //$NON-NLS-1$
	private static final String PORT = "com.lansatra.console.preferences.jdp.port"; //$NON-NLS-1$

	protected void tearDown() {
		System.clearProperty(ADDRESS);
		System.clearProperty(PORT);
	}

	public void testAnnouncedJvmIsDiscoveredButNotSaved() throws Exception {
		// A fresh temporary directory as the persistence default keeps the settings.xml of this
		// test apart from other runs.
		File directory = Files.createTempDirectory("jdp").toFile(); //$NON-NLS-1$
		PersistenceSettings.setDefaultDirectory(directory);
		// Takes the port of a socket that is closed at once and uses it as a currently unused
		// discovery port.
		DatagramSocket sender = new DatagramSocket();
		int port = sender.getLocalPort();
		sender.close();
		// Both properties are set before RJMX is created and initialized; the test relies on
		// discovery reading them at that point.
		System.setProperty(ADDRESS, "127.0.0.1"); //$NON-NLS-1$
		System.setProperty(PORT, Integer.toString(port));
		RJMX rjmx = new RJMX();
		File settings = new File(directory, "settings.xml"); //$NON-NLS-1$
		rjmx.initializeSettings(settings);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream packet = new DataOutputStream(bytes);
		// Packet layout: a fixed int, a short 1, then each string as a two-byte length followed by
		// its bytes, alternating keys and values. writeBytes keeps only the low byte of each char,
		// which matches the length for these ASCII strings.
		packet.writeInt(0xC0FFEE42);
		packet.writeShort(1);
		String[] entries = {"DISCOVERABLE_SESSION_UUID", "session-1", "INSTANCE_NAME", "worker", "JMX_SERVICE_URL", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"service:jmx:rmi:///jndi/rmi://127.0.0.1:7091/jmxrmi"}; //$NON-NLS-1$
		for (String entry : entries) {
			packet.writeShort(entry.length());
			packet.writeBytes(entry);
		}
		sender = new DatagramSocket();
		IConnectionDescriptor descriptor = null;
		// UDP does not guarantee delivery, so the packet is resent every 100 ms for up to 50
		// tries, about five seconds, until the descriptor appears under the session id.
		for (int i = 0; i < 50 && descriptor == null; i++) {
			sender.send(new DatagramPacket(bytes.toByteArray(), bytes.size(), InetAddress.getByName("127.0.0.1"), port)); //$NON-NLS-1$
			Thread.sleep(100);
			descriptor = rjmx.getDescriptorRepository().getConnectionDescriptorByGUID("session-1"); //$NON-NLS-1$
		}
		sender.close();
		assertNotNull(descriptor);
		assertEquals("worker", descriptor.getName()); //$NON-NLS-1$
		// 7091 is the port in the JMX service URL of the packet, parsed into the descriptor.
		assertEquals(7091, ConnectionDescriptorToolkit.getPort(descriptor));

		rjmx.exportSettings(settings);
		// Discovered descriptors must not be persisted, so the exported file must not contain the
		// session id.
		assertFalse(new String(Files.readAllBytes(settings.toPath()), "UTF-8").contains("session-1")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
