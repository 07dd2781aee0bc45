package com.lansatra.jra.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A thread group of the recorded JVM. A group referred to before its thread_group element is
 * created with only its id and gets its name and parent later.
 */
public class JRAThreadGroup {

	private final Long m_id;
	private String m_name;
	private JRAThreadGroup m_parent;
	private final List m_threads = new ArrayList();

	public JRAThreadGroup(Long id) {
		m_id = id;
	}

	public Long getId() {
		return m_id;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	/**
	 * @param parent the enclosing group, null for a root group
	 */
	public void setParent(JRAThreadGroup parent) {
		m_parent = parent;
	}

	public void addThread(JRAThread thread) {
		m_threads.add(thread);
	}

	/**
	 * @return List of JRAThread, in the order they were added.
	 */
	public List getThreads() {
		return m_threads;
	}

	public String toString() {
		return m_name == null ? String.valueOf(m_id) : m_name;
	}
}
