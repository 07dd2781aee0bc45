package cachecluster;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.util.Random;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;

/**
 * Stand-in for a cache cluster server: runs a cluster of members in this JVM, each with a
 * partitioned and a replicated cache service and a client putting and getting entries, and
 * registers the cluster, node, service and platform memory MBeans of every member in the platform
 * MBean server. Start it with the JMX agent options, for instance
 * -Dcom.sun.management.jmxremote.port=N, and optionally the number of members (default 2); it runs
 * until it is killed.
 */
public class CacheCluster {
	/** The domain the console's cache cluster tabs read. */
	private static final String DOMAIN = "Coherence"; //$NON-NLS-1$
	static final String DISTRIBUTED_CACHE = "DistributedCache"; //$NON-NLS-1$
	static final String REPLICATED_CACHE = "ReplicatedCache"; //$NON-NLS-1$

	public static void main(String[] args) throws Exception {
		int size = args.length > 0 ? Integer.parseInt(args[0]) : 2;
		Cluster cluster = new Cluster();
		for (int id = 1; id <= size; id++) {
			Member member = new Member(id);
			member.addService(new CacheService(DISTRIBUTED_CACHE, true, member, cluster));
			member.addService(new CacheService(REPLICATED_CACHE, false, member, cluster));
			cluster.add(member);
		}
		register(ManagementFactory.getPlatformMBeanServer(), cluster);
		for (final Member member : cluster.getMembers()) {
			start(new Runnable() {
				public void run() {
					member.receive();
				}
			}, "Receiver " + member.getId()); //$NON-NLS-1$
			start(new Client(member), "Client " + member.getId()); //$NON-NLS-1$
		}
		System.out.println("Cache cluster running"); //$NON-NLS-1$
	}

	static void register(MBeanServer server, Cluster cluster) throws Exception {
		for (Member member : cluster.getMembers()) {
			String nodeId = ",nodeId=" + member.getId(); //$NON-NLS-1$
			server.registerMBean(new StandardMBean(member, NodeMBean.class), new ObjectName(DOMAIN + ":type=Node" + nodeId)); //$NON-NLS-1$
			for (CacheService service : member.getServices()) {
				server.registerMBean(new StandardMBean(service, ServiceMBean.class), new ObjectName(DOMAIN + ":type=Service,name=" + service.getName() + nodeId)); //$NON-NLS-1$
			}
			// All members run in this JVM, so the heap of each is the heap of this JVM.
			NodeMemoryMXBean memory = new NodeMemoryMXBean() {
				public MemoryUsage getHeapMemoryUsage() {
					return ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
				}
			};
			server.registerMBean(new StandardMBean(memory, NodeMemoryMXBean.class, true),
					new ObjectName(DOMAIN + ":type=Platform,Domain=java.lang,subType=Memory" + nodeId)); //$NON-NLS-1$
		}
		// Last, so that a client that sees the cluster sees all its members.
		server.registerMBean(new StandardMBean(cluster, ClusterMBean.class), new ObjectName(DOMAIN + ":type=Cluster")); //$NON-NLS-1$
	}

	private static void start(Runnable runnable, String name) {
		new Thread(runnable, name).start();
	}

	/**
	 * The application on a member: gets and puts entries of both caches.
	 */
	private static final class Client implements Runnable {
		private final Member m_member;
		private final Random m_random = new Random();

		Client(Member member) {
			m_member = member;
		}

		public void run() {
			try {
				while (true) {
					CacheService service = m_member.getService(m_random.nextInt(4) == 0 ? REPLICATED_CACHE : DISTRIBUTED_CACHE);
					Integer key = Integer.valueOf(m_random.nextInt(1000));
					service.request(key, m_random.nextInt(3) == 0 ? "value " + key + " of " + m_member.getId() : null); //$NON-NLS-1$ //$NON-NLS-2$
					Thread.sleep(5);
				}
			} catch (InterruptedException e) {
				// The member leaves.
			}
		}
	}
}
