package com.lansatra.mc.flightrecorder.internal.parser.binary;

import com.lansatra.mc.flightrecorder.internal.model.FLRThread;
import com.lansatra.mc.flightrecorder.provider.EventType;

/**
 * The result of loading one chunk: its events per event type and thread, and their time span.
 */
public final class Chunk {

	/**
	 * The events of one event type in one thread (null for events without thread).
	 */
	public static final class EventEntry {
		private final FLRThread thread;
		private final EventType eventType;
		private final EventCollection events;

		EventEntry(FLRThread thread, EventType eventType, EventCollection events) {
			this.thread = thread;
			this.eventType = eventType;
			this.events = events;
		}

		public FLRThread getThread() {
			return thread;
		}

		public EventType getEventType() {
			return eventType;
		}

		EventCollection getEvents() {
			return events;
		}
	}

	private final ChunkHeader header;
	private final ChunkMetadata metadata;
	private final Iterable<EventEntry> events;
	private final long startTime;
	private final long endTime;

	Chunk(ChunkHeader header, ChunkMetadata metadata, Iterable<EventEntry> events, long startTime, long endTime) {
		this.header = header;
		this.metadata = metadata;
		this.events = events;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public ChunkHeader getHeader() {
		return header;
	}

	public ChunkMetadata getMetadata() {
		return metadata;
	}

	public Iterable<EventEntry> getEvents() {
		return events;
	}

	/**
	 * @return the earliest event start, Long.MAX_VALUE if the chunk has no events
	 */
	public long getStartTime() {
		return startTime;
	}

	/**
	 * @return the latest event end, 0 if the chunk has no events
	 */
	public long getEndTime() {
		return endTime;
	}
}
