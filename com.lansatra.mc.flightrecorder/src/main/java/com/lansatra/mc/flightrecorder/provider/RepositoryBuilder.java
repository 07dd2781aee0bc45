/*
 * Collects the input, name, filter and progress monitor through setters. build then checks that
 * input, name and monitor are set, parses the binary chunks into a new Repository and returns it.
 * The monitor defaults to one printing to a stream and the name to "No name". The filter may stay
 * null.
 */
package com.lansatra.mc.flightrecorder.provider;

import com.lansatra.mc.common.io.IOToolkit;
import com.lansatra.mc.flightrecorder.internal.parser.binary.MainParser;
import com.lansatra.mc.flightrecorder.internal.parser.binary.input.BinaryChunk;
import com.lansatra.mc.flightrecorder.internal.parser.binary.input.IChunkInput;
import com.lansatra.mc.flightrecorder.spi.IEventFilter;
import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IProgressMonitor;
import com.lansatra.mc.flightrecorder.spi.IRepository;
import com.lansatra.mc.flightrecorder.spi.Severity;
import com.lansatra.mc.flightrecorder.util.PrintStreamProgressMonitor;

import java.io.IOException;

/**
 * A repository builder centralizes all the repository creation process
 */
public final class RepositoryBuilder {

	private IChunkInput<BinaryChunk> m_input = null;
	private IEventFilter m_eventFilter = null;
	private IProgressMonitor m_monitor = new PrintStreamProgressMonitor();
	private String m_name = "No name";

	public void setName(String name) {
		m_name = name;
	}

	public void setInput(IChunkInput<BinaryChunk> input) {
		m_input = input;
	}

	public void setFilter(IEventFilter filter) {
		m_eventFilter = filter;
	}

	public void setProgressMonitor(IProgressMonitor monitor) {
		m_monitor = monitor;
	}

	public IRepository build() {
		validatParameters();
		return createRepository();
	}

	private IRepository createRepository() {

		Repository repository = new Repository(m_name, m_eventFilter);
		try {
			MainParser mp = new MainParser(m_input, repository);
			mp.read(m_monitor);
		} catch (IOException e) {
			m_monitor.log(Severity.SEVERE, e.getMessage(), e);
		} finally {
			// The input is closed quietly whether or not parsing failed.
			if (m_input != null) {
				IOToolkit.closeSilently(m_input);
			}
		}

		// Build everything
		for (IEventType type : repository.getEventTypes()) {
			for (EventStorage t : ((EventType) type).getStorages()) {
				// The returned iterator is discarded. The call is made only so that each storage
				// of every event type runs iterator once before the repository is returned.
				t.iterator();
			}
		}
		return repository;
	}

	private void validatParameters() {
		if (m_input == null) {
			throw new IllegalStateException("Missing input when creating repository");
		}
		if (m_name == null) {
			throw new IllegalStateException("Missing name when creating repository");
		}
		if (m_monitor == null) {
			throw new IllegalStateException("Missing progress monitor when creating repository");
		}
	}
}
