/*
 * Derives extra timeline data from garbage collection events. extend, run per producer, checks
 * that the type at vm/gc/garbage_collection has the usage, size and type fields, builds the Heap
 * Usage and Live Set types, and installs an instance as that type's parser hook. execute then
 * turns each gc event into heap usage samples on a global track, adds a live set sample for old
 * collections, and files the event under one of two fixed synthetic threads.
 */
package com.lansatra.mc.flightrecorder.internal.parser.synthetic;

import com.lansatra.mc.common.unit.UnitLookup;
import com.lansatra.mc.flightrecorder.internal.fields.FieldToolkit;
import com.lansatra.mc.flightrecorder.internal.model.FLRThread;
import com.lansatra.mc.flightrecorder.internal.parser.binary.Environment;
import com.lansatra.mc.flightrecorder.internal.parser.binary.IEventParserHook;
import com.lansatra.mc.flightrecorder.internal.parser.binary.TrackMapper;
import com.lansatra.mc.flightrecorder.internal.parser.model.DataType;
import com.lansatra.mc.flightrecorder.internal.parser.model.EventTypeDescriptor;
import com.lansatra.mc.flightrecorder.internal.parser.model.ValueDescriptor;
import com.lansatra.mc.flightrecorder.provider.EventType;
import com.lansatra.mc.flightrecorder.provider.Producer;
import com.lansatra.mc.flightrecorder.provider.Track;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IField;

class GCExtension implements IEventParserHook {

	/**
	 * Field identifiers on the gc event type; extend installs nothing unless all five are present.
	 */
	private static final String BEFORE_HEAP_USAGE = "before:heapUsage";
	private static final String AFTER_HEAP_USAGE = "after:heapUsage";	
	private static final String BEFORE_HEAP_SIZE = "before:heapSize";
	private static final String AFTER_HEAP_SIZE = "after:heapSize";	
	private static final String GC_TYPE = "type";

	/**
	 * Synthetic threads not taken from the recording; each uses one negative value as both track
	 * identifier and platform id, and each is shared by every instance.
	 */
	private static final FLRThread OC_THREAD = createThread(-12345, "[OC Thread]");
	private static final FLRThread YC_THREAD = createThread(-54321, "[Current YC Thread]");

	private final IField m_usageBefore;
	private final IField m_usageAfter;
	private final IField m_beforeSize;
	private final IField m_afterSize;
	private final IField m_typeRetriever;
	private final EventTypeDescriptor m_heapUSageDescriptor;
	private final EventTypeDescriptor m_liveSetDescriptor;
	
	private static FLRThread createThread(int i, String name) {
		FLRThread t = new FLRThread();
		t.setTrackIdentifier(i);
		t.setPlatformId(i);
		t.setName(name);
		return t;
	}

	private GCExtension(EventTypeDescriptor gcDescriptor,
			EventTypeDescriptor heapUsageDescriptor,
			EventTypeDescriptor liveSetDescriptor, IField before,
			IField after, IField beforeSize, IField afterSize,
			IField typeRetriever) {
		m_usageBefore = before;
		m_usageAfter = after;
		m_beforeSize = beforeSize;
		m_afterSize = afterSize;
		m_typeRetriever = typeRetriever;
		m_heapUSageDescriptor = heapUsageDescriptor;
		m_liveSetDescriptor = liveSetDescriptor;
	}

	/**
	 * Heap usage samples are added for every collection. Only a type value equal to "Old
	 * Collection" adds a live set sample and selects the old collection thread; any other value,
	 * including null, goes to the young collection thread. Always returns false.
	 */
	@Override
	public boolean execute(IEvent event, Environment environment) {
		TrackMapper mapper = environment.getTrackMapper();		
		addHeapUsageEvent(event, mapper);
		if ("Old Collection".equals(m_typeRetriever.getValue(event))) {
			addLiveSetEvent(event, mapper);
			addGCEvent(mapper, event, OC_THREAD);
		} else {
			addGCEvent(mapper, event, YC_THREAD);
		}
		return false;
	}

	/**
	 * One instant sample at the collection's end, holding after-usage as the live set and its
	 * ratio to after-size, in the order of the Live Set value descriptors.
	 */
	private void addLiveSetEvent(IEvent event, TrackMapper tm) {
		EventType liveSetType = m_liveSetDescriptor.getEventType();
		Track liveSetTrack = tm.getGlobalTrack(liveSetType);
		liveSetTrack.addEvent(createEvent(liveSetType, event.getEndTimestamp(), m_usageAfter.getValue(event), calcPercentage(event)));
	}

	/**
	 * Two instant samples bracket the collection: a collection from t=100 to t=140 that shrinks
	 * usage from 800 to 300 gives a point at 100 with 800 and the before-size, then one at 140
	 * with 300 and the after-size.
	 */
	private void addHeapUsageEvent(IEvent event, TrackMapper tm) {
		EventType heapUsageType = m_heapUSageDescriptor.getEventType();
		Track heapUsagetrack = tm.getGlobalTrack(heapUsageType);
		heapUsagetrack.addEvent(createEvent(heapUsageType, event.getStartTimestamp(), m_usageBefore.getValue(event), m_beforeSize.getValue(event)));
		heapUsagetrack.addEvent(createEvent(heapUsageType, event.getEndTimestamp(), m_usageAfter.getValue(event), m_afterSize.getValue(event)));
	}
	
	/**
	 * Adds the original event to its own type's track for the given synthetic thread; the cast
	 * requires that type to be an EventType.
	 */
	void addGCEvent(TrackMapper mapper, IEvent event, FLRThread thread) {
		EventType type = (EventType) event.getEventType();
		Track track = mapper.getThreadTrack(type, thread);
		track.addEvent(event);
	}

	/**
	 * FieldToolkit.divide gets after-usage and after-size, for example 300 MB used of a 1200 MB
	 * heap.
	 */
	private Object calcPercentage(IEvent event) {
		return FieldToolkit.divide(m_usageAfter.getValue(event), m_afterSize.getValue(event));
		
	}

	/**
	 * Start and end are both timeStamp, matching types declared without a start time; values are
	 * positional and follow the type's value descriptors.
	 */
	private IEvent createEvent(EventType type, long timeStamp, Object... values) {
		return type.createEvent(timeStamp, timeStamp, values);
	}


	/**
	 * Handles only producer id 1. Returns without installing anything when both derived
	 * descriptors already carry event types, when no gc descriptor is found, or when any needed
	 * field is missing; the derived types are built only after all these checks pass.
	 */
	public static void extend(Environment environment, Producer producer) {
		if (producer.getId() == 1) {
			EventTypeDescriptor heapUsageDescriptor = environment.getEventTypeDescriptor(3978);
			EventTypeDescriptor liveSetDescriptor = environment.getEventTypeDescriptor(3979);

			if (heapUsageDescriptor.getEventType() != null && liveSetDescriptor.getEventType() != null) {
				return;
			}
			EventTypeDescriptor gcDescriptor = environment
					.findFirstEventTypeDescriptor("vm/gc/garbage_collection");
			if (gcDescriptor == null) {
				return;
			}

			IEventType gcEventType = gcDescriptor.getEventType();
			IField afterUsage = gcEventType.getField(AFTER_HEAP_USAGE);
			IField beforeUsage = gcEventType.getField(BEFORE_HEAP_USAGE);
			IField afterSize = gcEventType.getField(AFTER_HEAP_SIZE);
			IField beforeSize = gcEventType.getField(BEFORE_HEAP_SIZE);
			IField gcType = gcEventType.getField(GC_TYPE);
			if (gcType == null || afterUsage == null || beforeUsage == null || beforeSize == null || afterSize == null) {
				return;
			}

			createHeapUsageEventType(producer, heapUsageDescriptor);
			createLiveSetEventType(producer, liveSetDescriptor);

			gcDescriptor.setEventParserHook(new GCExtension(gcDescriptor,
					heapUsageDescriptor, liveSetDescriptor, beforeUsage,
					afterUsage, beforeSize, afterSize, gcType));
		}
	}

	/**
	 * Two LONG values, memory then percentage, in the order addLiveSetEvent passes them, each with
	 * an empty relational key. The built type is stored on the descriptor, which extend checks
	 * before doing any work.
	 */
	private static void createLiveSetEventType(Producer producer,
			EventTypeDescriptor etd) {
		etd.setDescription("The amount of memory on the heap after a full garbage collection, includes fragmentation.");
		etd.setName("Live Set");
		etd.setPath("vm/gc/live_set");
		etd.setHasThread(false);
		etd.setCanhavestacktrace(false);
		etd.setIsRequestable(false);
		etd.setHasStartTime(false);
		ValueDescriptor[] descriptors = new ValueDescriptor[2];
		descriptors[0] = new ValueDescriptor();
		descriptors[0].setDataType(DataType.LONG);
		descriptors[0].setName("Live Set");
		descriptors[0].setDescription("The amount of memory on the heap after a full garbage collection, includes fragmentation.");
		descriptors[0].setIdentifier("liveSet");
		descriptors[0].setContentType(UnitLookup.MEMORY.getIdentifier());
		descriptors[0].setRelationalKey("");

		descriptors[1] = new ValueDescriptor();
		descriptors[1].setDataType(DataType.LONG);
		descriptors[1].setName("Live Set Percentage");
		descriptors[1].setDescription("The percentage of the heap that belongs to the live set.");
		descriptors[1].setIdentifier("liveSetPercentage");
		descriptors[1].setContentType(UnitLookup.PERCENTAGE.getIdentifier());
		descriptors[1].setRelationalKey("");
		etd.setValueDescriptors(descriptors);

		EventType type = EventTypeFactory.create(producer, etd);
		etd.setEventType(type);
	}

	/**
	 * Heap usage comes first and heap size second, matching the argument order in
	 * addHeapUsageEvent.
	 */
	private static void createHeapUsageEventType(Producer producer,
			EventTypeDescriptor etd) {
		etd.setDescription("Java Heap Usage");
		etd.setName("Heap Usage");
		etd.setPath("vm/gc/heap_usage");
		etd.setHasThread(false);
		etd.setCanhavestacktrace(false);
		etd.setIsRequestable(false);
		etd.setHasStartTime(false);
		ValueDescriptor[] descriptors = new ValueDescriptor[2];
		descriptors[0] = new ValueDescriptor();
		descriptors[0].setDataType(DataType.LONG);
		descriptors[0].setName("Heap Usage");
		descriptors[0].setDescription("The amount of memory used for Java objects.");
		descriptors[0].setIdentifier("heapUsage");
		descriptors[0].setContentType(UnitLookup.MEMORY.getIdentifier());
		descriptors[0].setRelationalKey("");

		descriptors[1] = new ValueDescriptor();
		descriptors[1].setDataType(DataType.LONG);
		descriptors[1].setName("Heap Size");
		descriptors[1].setDescription("The amount of memory currently used for the size of the heap.");
		descriptors[1].setIdentifier("heapSize");
		descriptors[1].setContentType(UnitLookup.MEMORY.getIdentifier());
		descriptors[1].setRelationalKey("");
		etd.setValueDescriptors(descriptors);

		EventType type = EventTypeFactory.create(producer, etd);
		etd.setEventType(type);
	}
}
