/*
 * Runs each request as a task on a one-thread worker of the member that holds the key. For calls
 * between members, it passes the task and its answer as Member packets. A CountDownLatch with one
 * count per target makes request block until every target has answered.
 */
package cachecluster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Stand-in for a cache service on one member. A partitioned service spreads its entries over the
 * members by partition, with a backup copy on the next member; a replicated service keeps all
 * entries on every member. Requests go to the members that hold the entry and are run there as
 * tasks of the service's worker.
 */
final class CacheService implements ServiceMBean {
	static final int PARTITIONS = 257;
	private static final long HUNG_MILLIS = 1000;

	private final String m_name;
	private final boolean m_partitioned;
	private final Member m_member;
	private final Cluster m_cluster;
	private final Map<Object, Object> m_entries = new ConcurrentHashMap<Object, Object>();
	private final Map<Object, Object> m_backups = new ConcurrentHashMap<Object, Object>();
	private final Map<Runnable, Long> m_running = new ConcurrentHashMap<Runnable, Long>();
	private final ThreadPoolExecutor m_worker;
	private final AtomicLong m_pending = new AtomicLong();
	private final AtomicLong m_completed = new AtomicLong();
	private final AtomicLong m_totalNanos = new AtomicLong();

	CacheService(String name, boolean partitioned, Member member, Cluster cluster) {
		m_name = name;
		m_partitioned = partitioned;
		m_member = member;
		m_cluster = cluster;
		m_worker = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), r -> {
			Thread thread = new Thread(r, name + " worker " + member.getId()); //$NON-NLS-1$
			thread.setDaemon(true);
			return thread;
		});
	}

	String getName() {
		return m_name;
	}

	/**
	 * Makes a get (value null) or put request from this member and waits for its answer.
	 */
	Object request(final Object key, final Object value) throws InterruptedException {
		long start = System.nanoTime();
		m_pending.incrementAndGet();
		List<Member> targets = getTargets(key, value != null);
		final CountDownLatch done = new CountDownLatch(targets.size());
		final AtomicReference<Object> result = new AtomicReference<Object>();
		for (final Member target : targets) {
			final CacheService service = target.getService(m_name);
			final Runnable answer = () -> {
				result.set(service.apply(key, value));
				done.countDown();
			};
			if (target == m_member) {
				service.execute(answer);
			} else {
				m_member.send(target, () -> service.execute(() -> {
					final Object answered = service.apply(key, value);
					sendOrStop(target, m_member, () -> {
						result.set(answered);
						done.countDown();
					});
				}));
			}
		}
		done.await();
		m_pending.decrementAndGet();
		m_completed.incrementAndGet();
		m_totalNanos.addAndGet(System.nanoTime() - start);
		return result.get();
	}

	private List<Member> getTargets(Object key, boolean put) {
		if (m_partitioned) {
			return Collections.singletonList(m_cluster.getOwner(getPartition(key)));
		}
		return put ? m_cluster.getMembers() : Collections.singletonList(m_member);
	}

	private static int getPartition(Object key) {
		return (key.hashCode() & Integer.MAX_VALUE) % PARTITIONS;
	}

	/**
	 * Runs a get or put on this member's entries; a put on a partitioned service also sends the
	 * backup copy to the backup member.
	 */
	private Object apply(Object key, Object value) {
		if (value == null) {
			return m_entries.get(key);
		}
		Object old = m_entries.put(key, value);
		if (m_partitioned) {
			Member backup = m_cluster.getBackup(getPartition(key));
			if (backup != null) {
				final CacheService backupService = backup.getService(m_name);
				sendOrStop(m_member, backup, () -> backupService.m_backups.put(key, value));
			}
		}
		return old;
	}

	private static void sendOrStop(Member from, Member to, Runnable message) {
		try {
			from.send(to, message);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void execute(final Runnable task) {
		m_worker.execute(new Runnable() {
			public void run() {
				m_running.put(this, Long.valueOf(System.currentTimeMillis()));
				try {
					task.run();
				} finally {
					m_running.remove(this);
				}
			}
		});
	}

	public int getOwnedPartitionsPrimary() {
		if (!m_partitioned) {
			return -1;
		}
		int owned = 0;
		for (int partition = 0; partition < PARTITIONS; partition++) {
			if (m_cluster.getOwner(partition) == m_member) {
				owned++;
			}
		}
		return owned;
	}

	public int getOwnedPartitionsBackup() {
		if (!m_partitioned) {
			return -1;
		}
		int owned = 0;
		for (int partition = 0; partition < PARTITIONS; partition++) {
			if (m_cluster.getBackup(partition) == m_member) {
				owned++;
			}
		}
		return owned;
	}

	public float getRequestAverageDuration() {
		long completed = m_completed.get();
		return completed == 0 ? 0 : m_totalNanos.get() / 1000000f / completed;
	}

	public long getRequestPendingCount() {
		return m_pending.get();
	}

	public int getTaskBacklog() {
		return m_worker.getQueue().size();
	}

	public int getTaskHungCount() {
		long now = System.currentTimeMillis();
		int hung = 0;
		for (Long started : new ArrayList<Long>(m_running.values())) {
			if (now - started.longValue() > HUNG_MILLIS) {
				hung++;
			}
		}
		return hung;
	}
}
