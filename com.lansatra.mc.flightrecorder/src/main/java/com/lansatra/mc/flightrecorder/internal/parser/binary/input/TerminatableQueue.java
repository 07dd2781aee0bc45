/*
 * Bounded blocking queue shared between a producer and a consumer thread and guarded by one lock.
 * Once terminated, it drops its contents and stays terminated.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary.input;

import java.util.LinkedList;
import java.util.Queue;

final class TerminatableQueue<T> {
	
	private final Object m_lock = new Object();

	private final Queue<T> m_queue = new LinkedList<T>();
	
	private final int m_capacity;
	
	private boolean m_terminated = false;

	TerminatableQueue(int capacity) {
		m_capacity = capacity;
	}
	
	boolean isTerminated() {
		synchronized (m_lock) {
			return m_terminated;
		}
	}

	void terminate() {
		synchronized (m_lock) {
			m_terminated = true;
			m_queue.clear();
			m_lock.notifyAll();
		}
	}
	
	void add(T t) {
		synchronized (m_lock) {
			while (isFull() && !isTerminated()) {
				try {
					m_lock.wait();
				} catch (InterruptedException e) {
					// An interrupt terminates the queue instead of being rethrown, so both sides
					// stop waiting.
					terminate();
				}
			}
			
			// Items added after termination are dropped without notice.
			if (!isTerminated()) {
				m_queue.add(t);
				m_lock.notifyAll();
			}
		}
	}

	T poll() {
		synchronized (m_lock) {
			while (m_queue.isEmpty() && !isTerminated()) {
				try {
					m_lock.wait();
				} catch (InterruptedException e) {
					terminate();
				}
			}
			T r = m_queue.poll();
			if (r != null) {
				m_lock.notifyAll();
				return r;
			} else {
				// A null from the queue, whether it is empty after termination or held a null
				// element, ends the queue and is returned to signal the end.
				terminate();
				return null;
			}
		}
	}

	private boolean isFull() {
		if (m_queue.size() >= m_capacity) {
			return true;
		}
		else return false;
	}
}
