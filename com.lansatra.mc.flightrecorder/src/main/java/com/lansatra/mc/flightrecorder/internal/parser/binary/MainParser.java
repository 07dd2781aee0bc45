package com.lansatra.mc.flightrecorder.internal.parser.binary;

import com.lansatra.mc.flightrecorder.internal.model.FLRThread;
import com.lansatra.mc.flightrecorder.internal.parser.binary.input.BinaryChunk;
import com.lansatra.mc.flightrecorder.internal.parser.binary.input.IChunkInput;
import com.lansatra.mc.flightrecorder.internal.parser.binary.input.SortedInput;
import com.lansatra.mc.flightrecorder.internal.parser.model.EventTypeDescriptor;
import com.lansatra.mc.flightrecorder.provider.EventType;
import com.lansatra.mc.flightrecorder.provider.Repository;
import com.lansatra.mc.flightrecorder.provider.Track;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IProgressMonitor;
import com.lansatra.mc.flightrecorder.spi.IRange;
import com.lansatra.mc.flightrecorder.spi.Severity;
import com.lansatra.mc.flightrecorder.util.TimeRange;

import java.io.IOException;

public final class MainParser {
	private final IChunkInput<BinaryChunk> m_input;
	private final Environment m_environment;

	private final Repository m_repository;
	private final TrackMapper m_trackMapper;

	private long m_startTime = IRange.POSITIVE_INFINITY;
	private long m_endTime = IRange.NEGATIVE_INFINITY;

	private TimeStampParser m_lastTimeStampParser = null;

	/**
	 * Takes a binary chunk input, then parses and splits the data into
	 * events.
	 * 
	 * The m_environment holds the state of the parsing, such as the current
	 * constant pools.
	 * 
	 * @param input
	 *            Binary chunk input
	 * @param repository
	 *            Repository that receives the events
	 */

	public MainParser(IChunkInput<BinaryChunk> input, Repository repository) {
		m_input = input;
		m_environment = new Environment(repository);
		m_repository = repository;
		m_trackMapper = m_environment.getTrackMapper();
	}

	public void read(IProgressMonitor monitor) throws IOException {
		monitor.beginTask(1, "Starting reading events");

		for (;;) {
			monitor.log(Severity.INFO, "Reading chunk", null);
			BinaryChunk chunk = m_input.nextChunk();

			if (chunk != null) {
				monitor.log(Severity.INFO, "Parsing events", null);
				read(chunk);
			} else {
				break;
			}
		}

		monitor.log(Severity.INFO, "Parsing events", null);
		monitor.endTask();
	}

	/**
	 * Constant pools are cleared and the checkpoint reset for every chunk, so constants never
	 * carry over between chunks. Only the time stamp parser chains across chunks.
	 */
	void read(BinaryChunk chunk) {
		MetadataParser metadataParser = new MetadataParser(m_environment);
		m_environment.setCheckPoint(0);
		m_environment.clearConstantPools();

		byte[] data = chunk.getData();
		int offset = (int) chunk.getDescriptor().getMetadataOffset();

		// The metadata begins after two 4-byte fields at the metadata offset.
		metadataParser.read(data, offset + 4 + 4);

		/*
		 * Now we should be set up with the current meta data + new parsers.
		 * Start the real parsing.
		 */

		TimeStampParser timeStampParser = new TimeStampParser(
				m_environment.getTimeLocale(), m_lastTimeStampParser);

		// Reset again after the metadata, so events start reading pools at position 0.
		m_environment.setCheckPoint(0);

		// Milliseconds times 1000 times 1000 gives nanoseconds. For example, 1500 ms becomes 1 500
		// 000 000.
		m_startTime = Math.min(m_environment.getTimeLocale()
				.getStartTimeMillis1970()
				* 1000L * 1000L, m_startTime);
		m_endTime = Math.max(m_environment.getTimeLocale()
				.getEndTimeMillis1970()
				* 1000L * 1000L, m_endTime);

		// The range is padded by 1 ms (1 000 000 ns) on each side.
		m_repository.setTimeRange(new TimeRange(m_startTime - 1000000L,
				m_endTime + 1000000L));

		for (SortedInput.EventPosition position : chunk.getDescriptor().getPositions()) {
			int index = position.index;
			// skip size
			index += 4;

			// Each record begins with a 4-byte size and a 4-byte type id. The size is skipped
			// because the field parsers' sizes walk the record.
			int eventTypeId = IntegerParser.readInt(data, index);
			index += 4;

			EventTypeDescriptor etd = m_environment
					.getEventTypeDescriptor(eventTypeId);

			// The checkpoint advances before the accept check. Id 1 keeps its non-accepting
			// default, so no fields are read from it.
			if (eventTypeId == 1) {
				// Checkpoint event: refresh the Java thread pool before moving on
				fixJavaThreadPool();
				m_environment.nextCheckPoint();
			}

			// Records that are not accepted are skipped without reading their body.
			if (etd.accept()) {
				// Field layout: end time first, then a start time only if the type has one.
				// Without it, the event is instantaneous.
				long endTime = timeStampParser.readTimeStamp(data, index);
				index += 8;

				long startTime;
				if (etd.hasStartTime()) {
					startTime = timeStampParser.readTimeStamp(data, index);
					index += 8;
				} else {
					startTime = endTime;
				}

				IParser[] parsers = etd.getParsers();
				Object[] values = new Object[parsers.length];
				// Fields are read in order, each step advancing by the parser's size. A
				// variable-size parser must report the size of the read it just did.
				for (int n = 0; n < parsers.length; n++) {
					values[n] = parsers[n].read(data, index);
					index += parsers[n].getSize();
				}

				EventType eventType = etd.getEventType();
				IEvent event = eventType.createEvent(startTime, endTime,
						values);

				// With no hook, the event is always kept.
				if (etd.getEventParserHook() == null
						|| etd.getEventParserHook().execute(event, m_environment)) {
					Track track = null;
					if (etd.hasThread()) {
						// Thread events have an FLRThread as the first value
						track = m_trackMapper.getThreadTrack(eventType,
								(FLRThread) values[0]);
					} else {
						// No thread, this is a global event
						track = m_trackMapper.getGlobalTrack(eventType);
					}

					track.addEvent(event);
				}
			}
		}

		// Kept so that the next chunk's time stamp parser can build on this one.
		m_lastTimeStampParser = timeStampParser;
	}

	/**
	 * Touch all entries in the Java thread constant pool, if present.
	 */
	private void fixJavaThreadPool() {
		ConstantPool pool = m_environment.getConstantPool(8);
		if (pool != null) {
			pool.getConstantMap().touchAll();
		}
	}

	public Repository getRepository() {
		return m_repository;
	}
}
