package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.input;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Blocking queue with terminate method. By calling this method, internal blocking operations
 * (#wait() are terminated). 
 *
 * @param <T>
 */
final class TerminatableQueue<T> {
	private final Object m_lock = new Object();
	private final Queue<T> m_queue = new LinkedList<T>();
	private final int m_capacity;
	private boolean m_terminated;

	TerminatableQueue(int capacity) {
		m_terminated = false;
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

	/**
	 * Blocks until queue no more full. If termination occurs any point of time, data is lost
	 * 
	 * @param t
	 */
	void add(T t) {
		synchronized (m_lock) {
			while (isFull() && !isTerminated()) {
				try {
					m_lock.wait();
				} catch (InterruptedException e) {
					terminate();
				}
			}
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

			T t = m_queue.poll();

			if (t != null) {
				// notify if someone waits #add because of full capacity
				m_lock.notifyAll();
			} else {
				terminate();
			}

			return t;
		}
	}

	private boolean isFull() {
		if (m_queue.size() >= m_capacity) {
			return true;
		} else {
			return false;
		}
	}
}
