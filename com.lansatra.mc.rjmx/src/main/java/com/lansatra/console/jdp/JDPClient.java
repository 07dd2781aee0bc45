/*
 * Discovers JVMs on the network and keeps them listed only while they keep announcing. run loops
 * on a socket, handing each datagram to received and calling expire after every packet or timeout.
 * received parses the packet, adds a descriptor for a new session and pushes its deadline forward.
 * expire removes descriptors whose deadline has passed. Both work on m_expiryTimes under its own
 * lock, so run is meant to go on its own thread and stops when that thread is interrupted.
 */
package com.lansatra.console.jdp;

import com.lansatra.mc.rjmx.DescriptorRepository;
import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.JMXDescriptorBuilder;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.remote.JMXServiceURL;

/**
 * Discovers JVMs announcing their JMX service URL with the JVM discovery protocol (JDP) on the
 * discovery address and port (system properties com.lansatra.console.preferences.jdp.address and
 * .port). Each announced JVM is kept as an auto discovered descriptor in the repository until its
 * announcements stop for three broadcast intervals.
 */
public class JDPClient implements Runnable {
	private final static Logger LOGGER = Logger.getLogger("com.lansatra.mc.rjmx"); //$NON-NLS-1$
	public final static String DEFAULT_ADDRESS = "232.192.1.212"; //$NON-NLS-1$
	public final static int DEFAULT_PORT = 7095;
	private final static String PROPERTY_ADDRESS = "com.lansatra.console.preferences.jdp.address"; //$NON-NLS-1$
	private final static String PROPERTY_PORT = "com.lansatra.console.preferences.jdp.port"; //$NON-NLS-1$
	private final static String PROPERTY_BLOCK = "com.lansatra.console.preferences.blockautodiscovery"; //$NON-NLS-1$
	private final static int MAGIC = 0xC0FFEE42;
	private final static String KEY_SESSION = "DISCOVERABLE_SESSION_UUID"; //$NON-NLS-1$
	private final static String KEY_URL = "JMX_SERVICE_URL"; //$NON-NLS-1$
	private final static String KEY_INSTANCE_NAME = "INSTANCE_NAME"; //$NON-NLS-1$
	private final static String KEY_MAIN_CLASS = "MAIN_CLASS"; //$NON-NLS-1$
	private final static String KEY_INTERVAL = "BROADCAST_INTERVAL"; //$NON-NLS-1$
	private final static long DEFAULT_INTERVAL = 5000;

	private final DescriptorRepository m_repository;
	/** Session id to the local time after which the JVM counts as gone. */
	private final Map m_expiryTimes = new HashMap();

	public JDPClient() {
		this(new DescriptorRepository());
	}

	public JDPClient(DescriptorRepository repository) {
		m_repository = repository;
	}

	public void run() {
		// Boolean.valueOf is true only for "true" in any case, so any other value, or no property,
		// lets discovery start.
		if (Boolean.valueOf(System.getProperty(PROPERTY_BLOCK)).booleanValue()) {
			return;
		}
		DatagramSocket socket = null;
		try {
			InetAddress address = InetAddress.getByName(System.getProperty(PROPERTY_ADDRESS, DEFAULT_ADDRESS));
			int port = Integer.parseInt(System.getProperty(PROPERTY_PORT, Integer.toString(DEFAULT_PORT)));
			// A multicast address is joined on the port; any other address is bound directly as a
			// local socket address.
			if (address.isMulticastAddress()) {
				MulticastSocket multicastSocket = new MulticastSocket(port);
				multicastSocket.joinGroup(address);
				socket = multicastSocket;
			} else {
				socket = new DatagramSocket(new InetSocketAddress(address, port));
			}
			// The one-second timeout makes receive return when no packets arrive, so expire and
			// the interrupt check still run about once a second.
			socket.setSoTimeout(1000);
			// 65536 bytes holds any UDP payload; the buffer is reused because each packet is
			// parsed before the next receive.
			byte[] buffer = new byte[65536];
			while (!Thread.currentThread().isInterrupted()) {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				try {
					socket.receive(packet);
					received(packet.getData(), packet.getLength());
				} catch (SocketTimeoutException e) {
					// Time to expire the JVMs that went quiet.
				}
				expire();
			}
		} catch (IOException e) {
			// Both handlers end the loop; a RuntimeException can come from parseInt on a
			// non-numeric port property.
			LOGGER.log(Level.WARNING, "JDP discovery stopped", e); //$NON-NLS-1$
		} catch (RuntimeException e) {
			LOGGER.log(Level.WARNING, "JDP discovery stopped", e); //$NON-NLS-1$
		} finally {
			// socket is still null when the address lookup or socket creation failed.
			if (socket != null) {
				socket.close();
			}
		}
	}

	/**
	 * A packet is the magic number, the protocol version and then pairs of UTF-8 key and value,
	 * each prefixed with its length as an unsigned short.
	 */
	private void received(byte[] data, int length) {
		Map entries = new HashMap();
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, 0, length));
			if (in.readInt() != MAGIC) {
				return;
			}
			// The protocol version is read and ignored.
			in.readShort();
			while (in.available() > 0) {
				// Arguments are evaluated left to right, so the key is read before the value. A
				// repeated key keeps its last value, and a truncated pair throws EOFException,
				// which drops the whole packet.
				entries.put(readString(in), readString(in));
			}
		} catch (IOException e) {
			LOGGER.log(Level.FINE, "Malformed JDP packet", e); //$NON-NLS-1$
			return;
		}
		String session = (String) entries.get(KEY_SESSION);
		String url = (String) entries.get(KEY_URL);
		if (session == null || url == null) {
			return;
		}
		// Example: BROADCAST_INTERVAL "2000" gives a deadline of now + 6000 ms; a missing or
		// non-numeric value gives now + 15000 ms.
		long interval = DEFAULT_INTERVAL;
		try {
			if (entries.get(KEY_INTERVAL) != null) {
				interval = Long.parseLong((String) entries.get(KEY_INTERVAL));
			}
		} catch (NumberFormatException e) {
			// Keep the default interval.
		}
		synchronized (m_expiryTimes) {
			// Only an unknown session gets a descriptor; a repeat announcement just extends the
			// deadline. On a bad URL the session is not tracked, so its next packet tries again.
			if (!m_expiryTimes.containsKey(session)) {
				try {
					m_repository.add(createDescriptor(session, url, entries));
				} catch (IOException e) {
					LOGGER.log(Level.FINE, "Bad JMX service URL in JDP packet: " + url, e); //$NON-NLS-1$
					return;
				}
			}
			m_expiryTimes.put(session, Long.valueOf(System.currentTimeMillis() + 3 * interval));
		}
	}

	private static String readString(DataInputStream in) throws IOException {
		// The unsigned length ranges from 0 to 65535; readFully throws EOFException if fewer bytes
		// remain.
		byte[] bytes = new byte[in.readUnsignedShort()];
		in.readFully(bytes);
		return new String(bytes, "UTF-8"); //$NON-NLS-1$
	}

	private static IConnectionDescriptor createDescriptor(String session, String url, Map entries) throws IOException {
		String name = (String) entries.get(KEY_INSTANCE_NAME);
		// The display name falls back from instance name to main class, then to the URL.
		if (name == null) {
			name = (String) entries.get(KEY_MAIN_CLASS);
		}
		Map extendedProperties = new HashMap();
		extendedProperties.put("com.lansatra.connectioninfo.jdp.discovered", Boolean.TRUE); //$NON-NLS-1$
		return new JMXDescriptorBuilder().url(new JMXServiceURL(url)).name(name != null ? name : url).GUID(session)
				.extendedProperties(extendedProperties).build();
	}

	private void expire() {
		long now = System.currentTimeMillis();
		synchronized (m_expiryTimes) {
			for (Iterator iter = m_expiryTimes.entrySet().iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();
				// A deadline counts as passed only when it is strictly earlier than now.
				if (((Long) entry.getValue()).longValue() < now) {
					IConnectionDescriptor descriptor = m_repository.getConnectionDescriptorByGUID((String) entry
							.getKey());
					// The descriptor may already have left the repository; the tracking entry is
					// dropped either way.
					if (descriptor != null) {
						m_repository.remove(descriptor);
					}
					// Removing through the iterator is required while iterating the entry set.
					iter.remove();
				}
			}
		}
	}
}
