/*
 * Builds synthetic heap usage and live set events from garbage collection events. When producer 1
 * lacks at least one of descriptors 3978 and 3979, and the GC type has all five retrievers, extend
 * defines both types and installs an instance as the GC descriptor's parser hook. For every GC
 * event, execute adds two heap usage points: one at the start with the before values and one at
 * the end with the after values. For "Old Collection" events it also adds a live set point, and it
 * then files the GC event on one of two fixed pseudo-thread tracks. execute returns false every
 * time.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic;

import com.lansatra.mc.common.unit.UnitLookup;
import com.lansatra.mc.flightrecorder.api.Event;
import com.lansatra.mc.flightrecorder.api.Producer;
import com.lansatra.mc.flightrecorder.api.RetriverToolkit;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.DataType;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.Environment;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.EventTypeDescriptor;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.JRockitGlobalRepository;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.JRockitTrack;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.OptimizedEventType;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.ValueDescriptor;
import com.lansatra.mc.flightrecorder.internal.api.factories.FLRThread;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IRetriever;
import com.lansatra.mc.flightrecorder.spi.ITrackRepository;

public class GCExtension implements IEventParserHook {

	/**
	 * Retriever identifiers looked up on the GC event type; extend installs the hook only if all
	 * five resolve to non-null retrievers.
	 */
	private static final String BEFORE_HEAP_USAGE = "before:heapUsage"; //$NON-NLS-1$

	private static final String AFTER_HEAP_USAGE = "after:heapUsage"; //$NON-NLS-1$

	private static final String BEFORE_HEAP_SIZE = "before:heapSize"; //$NON-NLS-1$

	private static final String AFTER_HEAP_SIZE = "after:heapSize"; //$NON-NLS-1$

	private static final String GC_TYPE = "type"; //$NON-NLS-1$


	/**
	 * Shared pseudo threads whose negative number serves as both track identifier and platform id,
	 * giving old collections and all other collections separate tracks.
	 */
	private static final FLRThread OC_THREAD = createThread(-12345, "[OC Thread]");

	private static final FLRThread YC_THREAD = createThread(-54321, "[Current YC Thread]");

	

	/**
	 * m_usageAfter feeds both the heap usage end point and the live set event, including its
	 * percentage.
	 */
	private final IRetriever m_usageBefore;

	private final IRetriever m_usageAfter;

	private final IRetriever m_beforeSize;

	private final IRetriever m_afterSize;

	private final IRetriever m_typeRetriever;


	/**
	 * Each descriptor's count is increased once per call that adds events of its type.
	 */
	private final EventTypeDescriptor m_gcDescriptor;

	private final EventTypeDescriptor m_heapUSageDescriptor;

	private final EventTypeDescriptor m_liveSetDescriptor;

	


	private GCExtension(EventTypeDescriptor gcDescriptor, EventTypeDescriptor heapUsageDescriptor, EventTypeDescriptor liveSetDescriptor, IRetriever before, IRetriever after, IRetriever beforeSize,
			IRetriever afterSize, IRetriever typeRetriever) {
		super();
		m_usageBefore = before;
		m_usageAfter = after;
		m_beforeSize = beforeSize;
		m_afterSize = afterSize;
		m_typeRetriever = typeRetriever;
		m_gcDescriptor = gcDescriptor;
		m_heapUSageDescriptor = heapUsageDescriptor;
		m_liveSetDescriptor = liveSetDescriptor;
	}

	/**
	 * The same number becomes both track identifier and platform id, so addGCEvent can find the
	 * track from the thread alone.
	 */
	private static FLRThread createThread(int i, String name) {
		FLRThread t = new FLRThread();
		t.setTrackIdentifier(i);
		t.setPlatformId(i);
		t.setName(name);
		return t;
	}

	public boolean execute(Event event, Environment environment, ITrackRepository trackRepository) {
		// The cast requires the repository to be a JRockitGlobalRepository; any other
		// implementation throws ClassCastException here.
		JRockitGlobalRepository jg = (JRockitGlobalRepository) trackRepository;
		// Heap usage points are added for every GC event, whatever its type.
		addHeapUsageEvent(event, jg);
		// Calling equals on the literal lets a null type value fall through to the young
		// collection branch instead of throwing.
		if("Old Collection".equals(m_typeRetriever.getValue(event))) {
			addLiveSetEvent(event, jg);
			addGCEvent(jg, event, OC_THREAD);
		} else {
			addGCEvent(jg, event, YC_THREAD);
		}
		return false;
	}

	private void addLiveSetEvent(Event event, JRockitGlobalRepository jg) {
		OptimizedEventType liveSetType = m_liveSetDescriptor.getEventType();
		JRockitTrack liveSetTrack = jg.getTrack(liveSetType);
		// Values are passed in descriptor order (live set, then percentage), with the
		// after-collection usage taken at the end timestamp.
		liveSetTrack.addEvent(createEvent(liveSetType, event.getEndTimestamp(), m_usageAfter.getValue(event), calcPercentage(event)));
		m_liveSetDescriptor.increaseCount();
	}

	private void addHeapUsageEvent(Event event, JRockitGlobalRepository jg) {
		OptimizedEventType heapUsageType = m_heapUSageDescriptor.getEventType();
		JRockitTrack heapUsagetrack = jg.getTrack(heapUsageType);
		// The start point pairs the before usage with the before size and the end point pairs the
		// after values, in the heapUsage, heapSize descriptor order; two events are added but the
		// count grows by one.
		heapUsagetrack.addEvent(createEvent(heapUsageType, event.getStartTimestamp(), m_usageBefore.getValue(event), m_beforeSize.getValue(event)));
		heapUsagetrack.addEvent(createEvent(heapUsageType, event.getEndTimestamp(), m_usageAfter.getValue(event), m_afterSize.getValue(event)));
		m_heapUSageDescriptor.increaseCount();
	}

	void addGCEvent(JRockitGlobalRepository trackrepository, Event event, FLRThread thread) {
		OptimizedEventType oet = (OptimizedEventType) event.getEventType();
		// Tracks are keyed by event type id plus the thread's track identifier; the first event
		// for a pair creates the track and registers it on the event type, and later events reuse
		// it.
		JRockitTrack track = trackrepository.lookupTrack(oet.getId(), thread.getTrackIdentifier());
		if (track == null) {
			track = trackrepository.addTrack(oet, thread);
			oet.addTrack(track);
		}
		track.addEvent(event);
		m_gcDescriptor.increaseCount();
	}


	private Object calcPercentage(IEvent event) {
		// The percentage is RetriverToolkit.divide of after usage by after heap size, using the
		// same event's retrievers.
		return RetriverToolkit.divide(m_usageAfter.getValue(event), m_afterSize.getValue(event));
	}


	private IEvent createEvent(IEventType type, long timeStamp, Object... values) {
		// Start and end are the same timestamp, which matches the setHasStartTime(false) declared
		// for both synthetic types.
		return new Event(type, timeStamp, timeStamp, values);
	}

	public static void extend(Environment environment, Producer producer) {
		// Only producer id 1 is extended. Both types are rebuilt when either descriptor lacks an
		// event type, and nothing is installed if the GC descriptor or any retriever is missing.
		if (producer.getId() == 1) {
			EventTypeDescriptor heapUsageDescriptor = environment.getEventTypeDescriptor(3978);
			EventTypeDescriptor liveSetDescriptor = environment.getEventTypeDescriptor(3979);
			if (heapUsageDescriptor.getEventType() == null || liveSetDescriptor.getEventType() == null) {
				EventTypeDescriptor gcDescriptor = environment.findFirstEventTypeDescriptor("vm/gc/garbage_collection"); //$NON-NLS-1$
				if (gcDescriptor != null) {
					IEventType gcEventType = gcDescriptor.getEventType();
					IRetriever afterUsage = gcEventType.getRetriever(AFTER_HEAP_USAGE); 
					IRetriever beforeUsage = gcEventType.getRetriever(BEFORE_HEAP_USAGE); 
					IRetriever afterSize = gcEventType.getRetriever(AFTER_HEAP_SIZE); 
					IRetriever beforeSize = gcEventType.getRetriever(BEFORE_HEAP_SIZE); 
					IRetriever gcType = gcEventType.getRetriever(GC_TYPE);
					if (gcType != null && afterUsage != null && beforeUsage != null && beforeSize != null && afterSize != null) {
						// The types must be created before the hook is set, because execute reads
						// getEventType from these descriptors on every event.
						createHeapUsageEventType(producer, heapUsageDescriptor);
						createLiveSetEventType(producer, liveSetDescriptor);

						gcDescriptor.setEventParserHook(new GCExtension(gcDescriptor, heapUsageDescriptor, liveSetDescriptor, beforeUsage, afterUsage, beforeSize, afterSize, gcType));
					}
				}
			}
		}
	}

	/**
	 * Declares a threadless, stackless, instant type with a memory-valued live set and a
	 * percentage-valued share. The type is registered with the producer and then stored back on
	 * the descriptor, so extend's null check sees it afterwards.
	 */
	private static void createLiveSetEventType(Producer producer, EventTypeDescriptor etd) {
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
		OptimizedEventType type = OptimizedEventType.create(producer, etd);
		producer.addEventType(type);
		etd.setEventType(type);
	}

	/**
	 * Same construction as the live set type, but with two memory values: heap usage and heap
	 * size.
	 */
	private static void createHeapUsageEventType(Producer producer, EventTypeDescriptor etd) {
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
		descriptors[0].setDescription("The amount of memory used for Java objects."); //$NON-NLS-1$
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
		OptimizedEventType type = OptimizedEventType.create(producer, etd);
		producer.addEventType(type);
		etd.setEventType(type);
	}


}
