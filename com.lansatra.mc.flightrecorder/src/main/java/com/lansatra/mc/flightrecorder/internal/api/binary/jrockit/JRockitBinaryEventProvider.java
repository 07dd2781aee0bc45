package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit;

import com.lansatra.mc.common.io.IOToolkit;
import com.lansatra.mc.flightrecorder.api.EventTypeRepository;
import com.lansatra.mc.flightrecorder.api.PrintStreamProgressMonitor;
import com.lansatra.mc.flightrecorder.api.ProgressMonitor;
import com.lansatra.mc.flightrecorder.api.Range;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.input.BackgroundInput;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.input.FileInput;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.input.IBinaryChunkInput;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.input.SortedInput;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.JRockitGlobalRepository;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers.MainParser;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventProvider;
import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IEventTypeRepository;
import com.lansatra.mc.flightrecorder.spi.IRange;
import com.lansatra.mc.flightrecorder.spi.ITrack;
import com.lansatra.mc.flightrecorder.spi.ITrackRepository;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

/**
 * JRockit JFR binary data provider implementation. Once initialized
 * all the content is in memory. So no IO reading occurs after that for
 * both meta and event data.
 */
public class JRockitBinaryEventProvider implements IEventProvider {

	private JRockitGlobalRepository m_repository;
	private IEventTypeRepository m_eventTypeRepositor;
	private ProgressMonitor m_progressMonitor;
	private Range m_range;
	private boolean m_initialized;
	private final IBinaryChunkInput m_input;

	/**
	 * @param file JRockit binary dump content file. Could be directory,
	 * zip file, arbitrary file.
	 */
	public JRockitBinaryEventProvider(File file) {
		// read chunks from disk in background thread
		// do sorting in background thread
		// do final reading from input (creation of event table) in foreground thread
		m_repository = new JRockitGlobalRepository();
		m_eventTypeRepositor = new EventTypeRepository();
		m_progressMonitor = new PrintStreamProgressMonitor();
		m_range = new Range(System.currentTimeMillis() * 1000 * 1000 - 1000, System.currentTimeMillis() * 1000
				* 1000 + 1000);
		m_input = new BackgroundInput(new SortedInput(new BackgroundInput(new FileInput(file), 2)), 2);
		m_initialized = false;
	}

	public IEventTypeRepository createEventTypeRepository() {
		initialize();
		return m_eventTypeRepositor;
	}

	public Iterator<IEvent> createEventIterator() {
		initialize();
		return m_repository.createIterator(Range.INFINITE_RANGE);
	}

	public IRange getRange() {
		initialize();
		return m_range;
	}

	public void setProgressMonitor(ProgressMonitor monitor) {
		m_progressMonitor = monitor;
	}

	public ITrackRepository getTrackRepository() {
		initialize();
		return m_repository;
	}

	public void dispose() {
		if (!m_initialized) {
			m_initialized = true;
			IOToolkit.closeSilently(m_input);
		}
	}

	/**
	 * Only the first access actually reads the data.
	 */
	private void initialize() {
		if (!m_initialized) {
			m_initialized = true;
			try {
				readFromInput();
			} catch (IOException e) {
				m_progressMonitor.log(ProgressMonitor.SEVERITY.SEVERE, e.getMessage(), e);
			} finally {
				if (m_input != null) {
					IOToolkit.closeSilently(m_input);
				}
			}
		}
	}

	/**
	 * Read from binary input. 
	 * 
	 * @throws IOException
	 */
	private void readFromInput() throws IOException {
		MainParser mp = new MainParser(m_input);

		mp.read(m_progressMonitor);

		m_range = mp.getRange();
		m_eventTypeRepositor = mp.getEventTypeRepository();
		m_repository = (JRockitGlobalRepository) mp.getTrackRepository();

		initializeTracks();
	}

	/**
	 * Touches every track of every event type.
	 */
	private void initializeTracks() {
		for (IEventType type : m_eventTypeRepositor) {
			for (ITrack t : type.getTracks()) {
				// this is to force re-under the hood initialization (replacing event)
				t.iterator();
			}
		}
	}

	public void flush() {
		m_eventTypeRepositor = new EventTypeRepository();
		m_repository = new JRockitGlobalRepository();
	}
}
