package cachecluster;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for a member (node) of a cache cluster: it runs cache services and exchanges packets
 * with the other members through its inbox, counting what it sends and receives.
 */
final class Member implements NodeMBean {
	private static final int INBOX_CAPACITY = 64;
	private static final long SEND_TIMEOUT_MILLIS = 10;

	private final int m_id;
	private final BlockingQueue<Packet> m_inbox = new ArrayBlockingQueue<Packet>(INBOX_CAPACITY);
	private final Map<String, CacheService> m_services = new LinkedHashMap<String, CacheService>();
	private final Map<Integer, Long> m_lastSequences = new HashMap<Integer, Long>();
	private final AtomicLong m_sent = new AtomicLong();
	private final AtomicLong m_resent = new AtomicLong();
	private final AtomicLong m_received = new AtomicLong();
	private final AtomicLong m_repeated = new AtomicLong();
	private long m_sequence;

	private static final class Packet {
		final int m_from;
		final long m_sequence;
		final Runnable m_message;

		Packet(int from, long sequence, Runnable message) {
			m_from = from;
			m_sequence = sequence;
			m_message = message;
		}
	}

	Member(int id) {
		m_id = id;
	}

	void addService(CacheService service) {
		m_services.put(service.getName(), service);
	}

	CacheService getService(String name) {
		return m_services.get(name);
	}

	Iterable<CacheService> getServices() {
		return m_services.values();
	}

	/**
	 * Sends a message to another member; when its inbox stays full the packet is sent again,
	 * waiting until there is room. Sending is serialized per member so that the packets of a
	 * member arrive in the order of their sequence numbers.
	 */
	synchronized void send(Member to, Runnable message) throws InterruptedException {
		Packet packet = new Packet(m_id, ++m_sequence, message);
		m_sent.incrementAndGet();
		if (!to.m_inbox.offer(packet, SEND_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)) {
			m_resent.incrementAndGet();
			to.m_inbox.put(packet);
		}
	}

	/**
	 * Handles the packets of the inbox until interrupted; a packet whose sequence number was
	 * already seen from its sender is a repeat and is dropped.
	 */
	void receive() {
		try {
			while (true) {
				Packet packet = m_inbox.take();
				m_received.incrementAndGet();
				Long last = m_lastSequences.get(packet.m_from);
				if (last != null && last.longValue() >= packet.m_sequence) {
					m_repeated.incrementAndGet();
					continue;
				}
				m_lastSequences.put(packet.m_from, packet.m_sequence);
				packet.m_message.run();
			}
		} catch (InterruptedException e) {
			// The member leaves.
		}
	}

	public int getId() {
		return m_id;
	}

	public String getProcessName() {
		return Long.toString(ProcessHandle.current().pid());
	}

	public String getMachineName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return "localhost"; //$NON-NLS-1$
		}
	}

	public long getPacketsSent() {
		return m_sent.get();
	}

	public long getPacketsResent() {
		return m_resent.get();
	}

	public double getPublisherSuccessRate() {
		long sent = m_sent.get();
		return sent == 0 ? 1.0 : (double) (sent - m_resent.get()) / sent;
	}

	public long getPacketsReceived() {
		return m_received.get();
	}

	public long getPacketsRepeated() {
		return m_repeated.get();
	}

	public double getPacketDeliveryEfficiency() {
		long received = m_received.get();
		return received == 0 ? 1.0 : (double) (received - m_repeated.get()) / received;
	}
}
