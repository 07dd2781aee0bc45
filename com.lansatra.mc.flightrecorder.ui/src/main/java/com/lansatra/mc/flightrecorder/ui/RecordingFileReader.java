/*
 * Parses a recording file chunk by chunk, keeping only events whose producer id matches the named
 * producer in that chunk, and converts each kept event's tick timestamp to absolute nanoseconds.
 * readRecordedEvents must run before the getters, which return null until then. Each run replaces
 * both lists, and it throws when the kept count differs from the expected count.
 */
package com.lansatra.mc.flightrecorder.ui;

import java.util.ArrayList;
import java.util.List;

import oracle.jrockit.jfr.parser.ChunkParser;
import oracle.jrockit.jfr.parser.FLREvent;
import oracle.jrockit.jfr.parser.FLRProducer;
import oracle.jrockit.jfr.parser.Parser;

public class RecordingFileReader {

	private final String recordingFilePath;
	private final String producerName;

	private List<FLREvent> readEvents;
	private List<Long> eventNanoTimestamps;

	RecordingFileReader(String recordingFilePath, String producerName) {
		this.recordingFilePath = recordingFilePath;
		this.producerName = producerName;
	}

	List<FLREvent> getReadEvents() {
		return readEvents;
	}

	List<Long> getEventNanoTimestamps() {
		return eventNanoTimestamps;
	}

	void readRecordedEvents(int expectedNumberOfEvents) throws Exception {
		readEvents = new ArrayList<FLREvent>();
		eventNanoTimestamps = new ArrayList<Long>();
		Parser parser = new Parser(recordingFilePath);
		try {
			for (ChunkParser chunkParser : parser) {
				// The id is looked up again for each chunk from that chunk's producer list; if the
				// name is absent, -1 is used.
				int myProducerId = findMyProducerId(chunkParser.getProducers());
				FLREvent flrEvent;
				// next returns null at the end of the chunk.
				while ((flrEvent = chunkParser.next()) != null) {
					if (flrEvent.getProducerId() == myProducerId) {
						readEvents.add(flrEvent);
						eventNanoTimestamps.add(calculateNanoTimestamp(
								flrEvent.getTimestamp(), chunkParser));
					}
				}
			}
		} finally {
			// Closing in finally releases the file even when parsing throws.
			parser.close();
		}
		if (readEvents.size() != expectedNumberOfEvents) {
			throw new Exception(
					"Did not read expected number of events: expected "
							+ expectedNumberOfEvents + ", got "
							+ readEvents.size());
		}
	}

	/**
	 * The tick rate is per chunk, so only the offset from the chunk start is converted. For
	 * example, a chunk starting at 1000 ms gives 1,000,000,000 ns, and an offset that converts to
	 * 500,000 ns gives 1,000,500,000.
	 */
	private long calculateNanoTimestamp(long eventTimestampTicks,
			ChunkParser chunkParser) {
		long chunkStartTimestampTicks = chunkParser.getStartTimeStampTicks();
		long deltaTicks = eventTimestampTicks - chunkStartTimestampTicks;
		long deltaNanos = chunkParser.ticksToNanos(deltaTicks);
		long chunkStartTimestampMillis = chunkParser.getStartTimestampMillis();
		long chunkStartTimestampNanos = chunkStartTimestampMillis * 1000 * 1000;
		return chunkStartTimestampNanos + deltaNanos;
	}

	/**
	 * If the name appears more than once, the last match wins.
	 */
	private int findMyProducerId(List<? extends FLRProducer> producers) {
		int myProducerId = -1;
		for (FLRProducer producer : producers) {
			if (producer.getName().equals(producerName)) {
				myProducerId = producer.getId();
			}
		}
		return myProducerId;
	}

}
