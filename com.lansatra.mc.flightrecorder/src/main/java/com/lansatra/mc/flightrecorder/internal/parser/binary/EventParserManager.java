/*
 * Builds the per-chunk parsing state and collects the chunk's events. The constructor runs first:
 * it creates a constant pool for each content type of each producer, fills the pools from the
 * check point chain, marks them loaded, and only then builds an event parser for each event type.
 * loadEvent is then called once per event and widens the earliest start and latest end time, and
 * getEvents gathers what the parsers loaded, grouped by thread. The currentEventTimestamp field is
 * shared with the pools through poolUser.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

import com.lansatra.mc.flightrecorder.internal.model.FLRThread;
import com.lansatra.mc.flightrecorder.internal.parser.binary.factories.GlobalObjectPool;
import com.lansatra.mc.flightrecorder.internal.parser.model.ContentType;
import com.lansatra.mc.flightrecorder.internal.parser.model.EventTypeDescriptor;
import com.lansatra.mc.flightrecorder.internal.parser.model.ProducerDescriptor;
import com.lansatra.mc.flightrecorder.provider.FastAccessNumberMap;
import com.lansatra.mc.flightrecorder.provider.Producer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class EventParserManager {

	private final FastAccessNumberMap<EventParser> eventParsers = new FastAccessNumberMap<>(100); // event type id to eventparser
	private final Map<Integer, ConstantPool> constantPools = new HashMap<>(); // content type id to constant pool
	private final ChunkMetadata metadata;
	/**
	 * Both start at the opposite extreme so the first event sets them; if no event is loaded,
	 * getStartTime returns Long.MAX_VALUE and getEndTime 0.
	 */
	private long rangeStart = Long.MAX_VALUE;
	private long rangeEnd = 0;
	private long currentEventTimestamp;
	private final ConstantPool.IPoolUser poolUser = new ConstantPool.IPoolUser() {

		@Override
		public long getCurrentEventTimestamp() {
			return currentEventTimestamp;
		}
	};

	public EventParserManager(ChunkMetadata metadata, byte[] chunkData, GlobalObjectPool globalObjects) throws InvalidFlrFileException {
		this.metadata = metadata;
		ParserFactory parserFactory = new ParserFactory(constantPools, metadata.getTicsPerNano());
		// Initialize the constant pools for this chunk.
		for (ProducerDescriptor pd : metadata.getProducers()) {
			for (ContentType ct : pd.getContentTypes()) {
				ConstantPool pool = new ConstantPool(parserFactory, globalObjects.getFactory(ct), poolUser, ct);
				// Pools are keyed by content type id; a later content type with the same id
				// replaces the earlier pool.
				constantPools.put(ct.getContentTypeId(), pool);
			}
		}
		// Parse check point events
		parseCheckPoints(chunkData, metadata.getPreviousCheckPoint());
		for (ConstantPool pool : constantPools.values()) {
			pool.setLoadDone();
		}

		// Create the event parsers for all event types of each producer
		for (ProducerDescriptor pd : metadata.getProducers()) {
			Producer producer = globalObjects.createProducer(pd);
			for (EventTypeDescriptor etd : pd.getEventTypeDescriptors()) {
				EventParser eventParser = EventParserBuilder.createEventParser(etd, producer, parserFactory);
				eventParsers.put(eventParser.getEventType().getId(), eventParser);
			}
			// The HotSpot producer also gets a parser for the synthetic buffer-lost event type,
			// which its descriptors do not list.
			if (producer.getId() == Synthetics.HOTSPOT_PRODUCER_ID) {
				EventTypeDescriptor bufferLost = Synthetics.getBufferLostEventType();
				EventParser eventParser = EventParserBuilder.createEventParser(bufferLost, producer, parserFactory);
				eventParsers.put(eventParser.getEventType().getId(), eventParser);
			}
		}
		// Make sure threads are initialized
		ConstantPool threadPool = constantPools.get(Synthetics.CONTENT_TYPE_JAVATHREADID);
		if (threadPool != null) {
			threadPool.touchAll();
		}
	}

	public void loadEvent(byte[] data, Offset offset, int eventTypeId) throws InvalidFlrFileException {
		EventParser ep = eventParsers.get(eventTypeId);
		if (ep == null) {
			throw new IllegalArgumentException("Event type " + eventTypeId + " is not described in the file");
		}
		// Set before ep.loadEvent so that poolUser reports this event's end time while its fields
		// are parsed.
		currentEventTimestamp = metadata.asNanoTimestame(LongParser.readLong(data, offset));
		long startTime;
		// Event types without a start time are treated as instant, with start equal to end.
		if (ep.getEventType().hasStartTime()) {
			startTime = metadata.asNanoTimestame(LongParser.readLong(data, offset));
		} else {
			startTime = currentEventTimestamp;
		}
		ep.loadEvent(data, offset, startTime, currentEventTimestamp);
		rangeStart = Math.min(rangeStart, startTime);
		rangeEnd = Math.max(rangeEnd, currentEventTimestamp);
	}

	public Iterable<Chunk.EventEntry> getEvents() {
		List<Chunk.EventEntry> allEvents = new ArrayList<>();
		for (EventParser ep : eventParsers) {
			// Iterating the map can yield empty slots as null, which are skipped.
			if (ep != null) {
				for (Map.Entry<FLRThread, EventCollection> entry : ep.getLoadedEvents()) {
					allEvents.add(new Chunk.EventEntry(entry.getKey(), ep.getEventType(), entry.getValue()));
				}
			}
		}
		return allEvents;
	}

	private void parseCheckPoints(byte[] data, int prevCpOffset) throws InvalidFlrFileException {
		// The chain is followed from the last check point backward; each link must be 0, which
		// ends the loop, or a strictly smaller non-negative offset, so the walk ends or throws.
		while (prevCpOffset != 0) {
			Offset offset = new Offset(prevCpOffset, data.length);
			int end = offset.get();
			// Layout: size, a skipped 4-byte field, a timestamp in ticks, the previous check point
			// offset, then groups of content type id, entry count and entries until size bytes
			// past the start.
			int checkPointSize = IntegerParser.readInt(data, offset);
			end += checkPointSize;
			offset.increase(4);
			long timestamp = metadata.asNanoTimestame(LongParser.readLong(data, offset));
			int currentCpOffset = prevCpOffset;
			prevCpOffset = (int) LongParser.readLong(data, offset);
			if (prevCpOffset != 0 && (prevCpOffset < 0 || prevCpOffset >= currentCpOffset)) {
				throw new InvalidFlrFileException();
			}
			while (offset.get() < end) {
				int contentTypeId = IntegerParser.readInt(data, offset);
				ConstantPool pool = constantPools.get(contentTypeId);
				int entries = IntegerParser.readInt(data, offset);
				for (int n = 0; n < entries; n++) {
					// Every entry of this check point is inserted with the check point's
					// timestamp.
					pool.insertValue(data, offset, timestamp);
				}
			}
		}
	}

	public long getStartTime() {
		return rangeStart;
	}

	public long getEndTime() {
		return rangeEnd;
	}
}
