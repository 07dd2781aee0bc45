package com.lansatra.mc.dtrace.events.code;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An implementation of {@link IProgress} which prints task progress to out and collects errors.
 * 
 */
public final class SimpleProgress implements IProgress {
	private final PrintWriter m_out;
	/**
	 * getErrors hands out this same synchronized list, so iterating it needs a lock on the list.
	 */
	private final List<String> m_errors = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Creates a new SimpleProgress on a "to string printer stream"
	 * @param out
	 */
	SimpleProgress(PrintWriter out) {
		m_out = out;
	}

	/**
	 * Creates a new SimpleProgress printing to standard out.
	 */
	public SimpleProgress() {
		this(new PrintWriter(System.out));
	}

	@Override
	public void beginTask(String task) {
		if (m_out != null) {
			m_out.print(task + "...");
			m_out.flush();
		}
	}

	@Override
	public void doWork() {
		if (m_out != null) {
			m_out.print(".");
			m_out.flush();
		}
	}

	@Override
	public void endTask() {
		if (m_out != null) {
			m_out.print(" finished!");
			m_out.flush();
		}
	}

	@Override
	public void addError(String s, int line) {
		// Errors are recorded only when there is an output writer. With a null writer, hasErrors
		// always stays false.
		if (m_out != null) {
			m_errors.add(s + " line " + line);
		}
	}

	@Override
	public void addError(String s) {
		if (m_out != null) {
			m_errors.add(s);
		}
	}

	@Override
	public boolean hasErrors() {
		return !m_errors.isEmpty();
	}

	/**
	 * Gets all errors.
	 * @return
	 */
	public List<String> getErrors() {
		return m_errors;
	}
}
