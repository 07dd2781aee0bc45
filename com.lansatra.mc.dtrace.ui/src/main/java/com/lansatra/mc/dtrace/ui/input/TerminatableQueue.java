package com.lansatra.mc.dtrace.ui.input;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;

/**
 * A simple queue that can block until items are available. Also it has
 * termination semantics.
 */
final class TerminatableQueue<T> {

    private final Object m_lock = new Object();
    // note: one could implement this queue using a ringbuffer.
    private final Queue<T> m_queue = new LinkedList<T>();
    private final int m_capacity;

    private boolean m_terminated = false;

    private IOException m_exception = null;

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
	    // Termination drops any queued chunks. notifyAll wakes every blocked producer and consumer
	    // so they can see the flag.
	    m_queue.clear();
	    m_lock.notifyAll();
	}
    }

    void add(T t) {
	synchronized (m_lock) {
	    // Producers block while the queue is full. An interrupt terminates the queue instead of
	    // being rethrown, and an item added after termination is discarded.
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

    T poll() throws IOException {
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
		// Wakes a producer waiting for free space.
		m_lock.notifyAll();
		return t;
	    }
	    // On an empty, terminated queue a stored exception is thrown once and then cleared.
	    // Otherwise null marks the end of input.
	    if (getException() != null) {
		IOException e = getException();
		// FIXME: need some way to reset for new EOS
		setException(null);
		throw e;
	    }
	    terminate();
	    return null;
	}
    }

    private IOException getException() {
	return m_exception;
    }

    // FIXME: need some way to pass exceptions. Should also clean up
    // state.
    public void setException(IOException exception) {
	m_exception = exception;
    }

    private boolean isFull() {
	// A capacity of zero or less makes every add block until termination.
	if (m_queue.size() >= m_capacity) {
	    return true;
	}
	return false;
    }
}
