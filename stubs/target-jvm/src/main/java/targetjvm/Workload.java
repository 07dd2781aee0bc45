/*
 * Loops forever, sleeping 10 ms between rounds, building a string of 0 to 99 parts and, each tenth
 * round, throwing an IllegalStateException; both methods report their exit to the profiler.
 */
package targetjvm;

import bea.jrockit.management.MethodID;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Stand-in for the applications a vendor JVM runs: threads allocating strings, now and then
 * failing a check. Its methods report to the profiler.
 */
public class Workload implements Runnable {
	private static final MethodID ALLOCATE;
	private static final MethodID CHECK;
	static {
		try {
			ALLOCATE = new MethodID(Workload.class.getDeclaredMethod("allocate", int.class)); //$NON-NLS-1$
			CHECK = new MethodID(Workload.class.getDeclaredMethod("check", int.class)); //$NON-NLS-1$
		} catch (NoSuchMethodException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private final Profiler m_profiler;
	private final Random m_random = new Random();
	private List<String> m_strings = new ArrayList<String>();

	public Workload(Profiler profiler) {
		m_profiler = profiler;
	}

	public void run() {
		for (int round = 0;; round++) {
			allocate(m_random.nextInt(100));
			try {
				check(round);
			} catch (IllegalStateException e) {
				// Counted when thrown.
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	int allocate(int count) {
		long entered = System.nanoTime();
		if (m_strings.size() > 1000) {
			m_strings = new ArrayList<String>();
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < count; i++) {
			builder.append("String").append(i).append(' '); //$NON-NLS-1$
		}
		m_strings.add(builder.toString());
		m_profiler.exited(ALLOCATE, entered);
		return m_strings.size();
	}

	/**
	 * Fails every tenth round.
	 */
	void check(int round) {
		long entered = System.nanoTime();
		try {
			if (round % 10 == 9) {
				IllegalStateException exception = new IllegalStateException("Round " + round); //$NON-NLS-1$
				m_profiler.thrown(exception);
				throw exception;
			}
		} finally {
			m_profiler.exited(CHECK, entered);
		}
	}
}
