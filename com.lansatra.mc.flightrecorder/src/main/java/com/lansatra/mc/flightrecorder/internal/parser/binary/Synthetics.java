/*
 * Holds the fixed producer id, event type indexes, content type codes, event paths and synthetic
 * type ids used while parsing, plus two static registries of hooks keyed by event path. The static
 * initializer registers hooks so that thread start and end events set the matching FLRThread's
 * start or end time. It also registers hooks so that execution sample and thread allocation
 * descriptors get certain fields swapped for synthetic event thread or stack trace descriptors.
 * modifyEventTypeDescriptor applies the type hooks for a descriptor's path, and getEventHooks
 * hands event hooks to callers. createContentTypeString maps content type codes to unit
 * identifiers, falling back on the data type.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

import com.lansatra.mc.common.unit.UnitLookup;
import com.lansatra.mc.flightrecorder.internal.model.FLRThread;
import com.lansatra.mc.flightrecorder.internal.parser.model.DataType;
import com.lansatra.mc.flightrecorder.internal.parser.model.EventTypeDescriptor;
import com.lansatra.mc.flightrecorder.internal.parser.model.Transition;
import com.lansatra.mc.flightrecorder.internal.parser.model.ValueDescriptor;
import com.lansatra.mc.flightrecorder.spi.IEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Synthetics {

	public final static int HOTSPOT_PRODUCER_ID = 1;
	
	public final static int METADATA_EVENT_TYPE_INDEX = 0;
	public final static int CHECK_POINT_EVENT_TYPE_INDEX = 1;
	public final static int LOST_EVENT_TYPE_INDEX = 2;
	public final static int CONTENT_TYPE_POOL_NONE = 0;
	public final static int CONTENT_TYPE_MEMORY = 1;
	public final static int CONTENT_TYPE_EPOCHMILLIS = 2;
	public final static int CONTENT_TYPE_MILLIS = 3;
	public final static int CONTENT_TYPE_NANOS = 4;
	public final static int CONTENT_TYPE_TICKS = 5;
	public final static int CONTENT_TYPE_ADDRESS = 6;
	public final static int CONTENT_TYPE_THREADID = 7;
	public final static int CONTENT_TYPE_JAVATHREADID = 8; // synthetic Java thread id
	public final static int CONTENT_TYPE_STACKTRACEID = 9; // synthetic
	public final static int CONTENT_TYPE_CLASSID = 10;
	public final static int CONTENT_TYPE_PERCENTAGE = 11;
	public final static int CONTENT_TYPE_VMTHREAD = 30;
	public final static int CONTENT_TYPE_METHOD = 32;
	final static String EVENT_THREAD_ID = "(thread)";
	final static String STACKTRACE_ID = "(stackTrace)";
	final static String CONTENT_TYPE_STRING_STACKTRACE = "stacktrace";

	public final static String THREAD_ALLOCATION_PATH = "java/statistics/thread_allocation";
 	public final static String EXECUTION_SAMPLE_PATH = "vm/prof/execution_sample";
 	public final static String GC_PATH = "vm/gc/garbage_collection";
 	
 	public final static String JAVA_THREAD_START_PATH = "java/thread_start";
 	public final static String JAVA_THREAD_END_PATH = "java/thread_end";
 	
 	public final static String VM_LOCK_PROFILE_PATH = "vm/sync/lock_profile";
 	public final static String JAVA_LCOK_PROFILE_PATH = "java/statistics/lock_profile";
 	
	public final static String BUFFER_LOST_EVENT_PATH = "recordings/buffer_lost"; 	

	public final static int HEAP_USAGE_EVENT_TYPE_ID = 3978;
	public final static int LIVE_SET_EVENT_TYPE_ID = 3979;
	public final static int INITIAL_SYSTEM_PROPERTY_EVENT_TYPE_ID = 3980;
	public final static int INITIAL_ENVIRONMENT_VARIABLE_EVENT_TYPE_ID = 3981;
	public final static int RECORDING_SETTING_EVENT_TYPE_ID = 3982;
	public final static int PROCESS_EVENT_TYPE_ID = 3983;
	public final static int RECORDING_EVENT_TYPE_ID = 3984;

	public final static String TRANSITION_TO = "transitionTo";
	public final static String TRANSITION_FROM = "transitionFrom";

	/**
	 * Both registries map a path to a whole hook array; setting a path again replaces the earlier
	 * array rather than adding to it.
	 */
	private final static Map<String, IEventHook[]> eventHooks = new ConcurrentHashMap<String, IEventHook[]>(1);
	private final static Map<String, IEventTypeDescriptorHook[]> eventTypeHooks = new ConcurrentHashMap<String, IEventTypeDescriptorHook[]>(1);
	
	public interface IEventTypeDescriptorHook {
		public EventTypeDescriptor modifyEventTypeDescriptor (EventTypeDescriptor etd);
	}
	
	static {
		// Each of these two hooks only updates the thread and returns null instead of a list of
		// IEventThreadPair.
		setEventHooks(JAVA_THREAD_START_PATH, new IEventHook() {
			@Override
			public List< IEventThreadPair> handleEvent(IEvent event, FLRThread thread) {
				thread.setStartTime(event.getStartTimestamp());
				return null;
			}
		});
		setEventHooks(JAVA_THREAD_END_PATH, new IEventHook() {
			@Override
			public List< IEventThreadPair> handleEvent(IEvent event, FLRThread thread) {
				thread.setEndTime(event.getEndTimestamp());
				return null;
			}
		});
		// A field is replaced only when both content type and identifier match. For example,
		// content type 9 with identifier stackTrace becomes the synthetic (stackTrace) descriptor,
		// and content type 7 with sampledThread becomes (thread). The same descriptor object is
		// returned.
		setEventTypeHooks(EXECUTION_SAMPLE_PATH, new IEventTypeDescriptorHook() {
			@Override
			public EventTypeDescriptor modifyEventTypeDescriptor(
					EventTypeDescriptor etd) {
				ValueDescriptor[] values = etd.getDataStructure();
				for (int i = 0; i < values.length; i++) {
					String id = values[i].getIdentifier();
					if (values[i].getContentType() == CONTENT_TYPE_STACKTRACEID && "stackTrace".equals(id)) {
						values[i] = createStacktraceValueDescriptor();
					} else if (values[i].getContentType() == CONTENT_TYPE_THREADID && "sampledThread".equals(id)) {
						// Replace the sampled thread with the synthetic event thread
						values[i] = createEventThreadValueDescriptor();
					}
				}
				return etd;
			}
		});
		// Only a thread id field named thread is swapped for the synthetic event thread
		// descriptor; other fields are left as they are.
		setEventTypeHooks(THREAD_ALLOCATION_PATH, new IEventTypeDescriptorHook() {
			@Override
			public EventTypeDescriptor modifyEventTypeDescriptor(
					EventTypeDescriptor etd) {
				ValueDescriptor[] values = etd.getDataStructure();
				for (int i = 0; i < values.length; i++) {
					String id = values[i].getIdentifier();
					if (values[i].getContentType() == CONTENT_TYPE_THREADID && "thread".equals(id)) {
						values[i] = createEventThreadValueDescriptor();
					}
				}
				return etd;
			}
		});
	}
	
	/**
	 * Hooks run in array order, each receiving the result of the one before. A path with no
	 * registered hooks returns the descriptor unchanged.
	 */
	public static EventTypeDescriptor modifyEventTypeDescriptor (EventTypeDescriptor etd) {
		IEventTypeDescriptorHook[] hooks = eventTypeHooks.get(etd.getPath());
		if (hooks != null) {
			for (IEventTypeDescriptorHook hook : hooks) {
				etd = hook.modifyEventTypeDescriptor(etd);
			}
			return etd;
		}
		return etd;
	}

	/**
	 * The result order is event thread first (if hasThread), then stack trace (if
	 * canHaveStacktrace), then vd in its own order. The capacity 2 + vd.length covers both
	 * synthetic entries; for example, a vd of 3 with both flags set gives 5 descriptors.
	 */
	public static ValueDescriptor[] createTopDescriptors(EventTypeDescriptor etd, ValueDescriptor[] vd) {
		ArrayList<ValueDescriptor> topDescriptors = new ArrayList<ValueDescriptor>(2 + vd.length);
		if (etd.hasThread()) {
			topDescriptors.add(createEventThreadValueDescriptor());
		}
		if (etd.canHaveStacktrace()) {
			topDescriptors.add(createStacktraceValueDescriptor());
		}
		topDescriptors.addAll(Arrays.asList(vd));
		return topDescriptors.toArray(new ValueDescriptor[topDescriptors.size()]);
	}
	
	/**
	 * The varargs array is stored as given, so a call with no hooks registers an empty array that
	 * later lookups iterate over without effect.
	 */
	public static void setEventHooks(String eventPath, IEventHook... hook) {
		Synthetics.eventHooks.put(eventPath, hook);
	}
	
	public static IEventHook[] getEventHooks(String eventPath) {
		return Synthetics.eventHooks.get(eventPath);
	}
	
	public static void setEventTypeHooks(String eventPath, IEventTypeDescriptorHook... hook) {
		Synthetics.eventTypeHooks.put(eventPath, hook);
	}
	
	/**
	 * Uses DataType.LONG with content type 9, so createContentTypeString would give the same
	 * "stacktrace" string used here.
	 */
	private static ValueDescriptor createStacktraceValueDescriptor() {
		return new ValueDescriptor(STACKTRACE_ID, "Stack Trace", "", Transition.None, DataType.LONG, CONTENT_TYPE_STRING_STACKTRACE, null, CONTENT_TYPE_STACKTRACEID, null, -1);
	}
	
	/**
	 * Uses DataType.U4 with content type 7, matching the thread unit that createContentTypeString
	 * returns for that code.
	 */
	private static ValueDescriptor createEventThreadValueDescriptor() {
		return new ValueDescriptor(EVENT_THREAD_ID, "Event Thread", "", Transition.None, DataType.U4, com.lansatra.mc.common.unit.UnitLookup.THREAD.getIdentifier(), null, CONTENT_TYPE_THREADID, null, -1);
	}
	
	/**
	 * The content type code decides first, and several codes share a unit: 3, 4 and 5 all give
	 * timespan, and 7, 8 and 30 all give thread. Codes not listed, such as 0, fall through to the
	 * data type; for example, code 0 with U2 gives count, while FLOAT gives unknown.
	 */
	public static String createContentTypeString(int contentType, com.lansatra.mc.flightrecorder.internal.parser.model.DataType dt) {
		switch (contentType) {
		case CONTENT_TYPE_TICKS: //=	5:
		case CONTENT_TYPE_NANOS: //=	4:
		case CONTENT_TYPE_MILLIS: //=	3:
			return com.lansatra.mc.common.unit.UnitLookup.TIMESPAN.getIdentifier();
		case CONTENT_TYPE_EPOCHMILLIS: // =	2:
			return com.lansatra.mc.common.unit.UnitLookup.TIMESTAMP.getIdentifier();
		case CONTENT_TYPE_PERCENTAGE: // =	11:
			return com.lansatra.mc.common.unit.UnitLookup.PERCENTAGE.getIdentifier();
		case CONTENT_TYPE_STACKTRACEID: // =	9:
			return CONTENT_TYPE_STRING_STACKTRACE;
		case CONTENT_TYPE_CLASSID: // =	10:
			return com.lansatra.mc.common.unit.UnitLookup.CLASS.getIdentifier();
		case CONTENT_TYPE_METHOD: // =	32:
			return com.lansatra.mc.common.unit.UnitLookup.METHOD.getIdentifier();
		case CONTENT_TYPE_MEMORY: // =	1:
			return com.lansatra.mc.common.unit.UnitLookup.MEMORY.getIdentifier();
		case CONTENT_TYPE_VMTHREAD: // =	30:
		case CONTENT_TYPE_JAVATHREADID: //=	8:
		case CONTENT_TYPE_THREADID: //=	7:
			return com.lansatra.mc.common.unit.UnitLookup.THREAD.getIdentifier();
		case CONTENT_TYPE_ADDRESS: //=	6:
			return com.lansatra.mc.common.unit.UnitLookup.ADDRESS.getIdentifier();
		default:
			switch (dt) {
			case BOOLEAN:
				return com.lansatra.mc.common.unit.UnitLookup.FLAG.getIdentifier();
			case BYTE:
			case U1:
			case SHORT:
			case U2:
			case INTEGER:
			case U4:
			case LONG:
			case U8:
				return com.lansatra.mc.common.unit.UnitLookup.COUNT.getIdentifier();
			case UTF8:
			case STRING:
				return com.lansatra.mc.common.unit.UnitLookup.PLAIN_TEXT.getIdentifier();
			case FLOAT:
			default:
				return com.lansatra.mc.common.unit.UnitLookup.UNKNOWN.getIdentifier();
			}
		}
	}
	
	/**
	 * For a primitive data type at a positive index, this returns the previous index (for example,
	 * 3 gives 2). Index 0 or a non-primitive type gives -1.
	 */
	public static int deduceRelationIndex(DataType dataType, int dataStructureIndex) {
		if (dataType.isPrimitive() && dataStructureIndex > 0) {
			return dataStructureIndex -1;
		}
		return -1;
	}
	
	/**
	 * Builds the lost events type at LOST_EVENT_TYPE_INDEX with two values: the synthetic event
	 * thread and an INTEGER memoryDropped field in memory units. That field's content type is -1,
	 * so it matches none of the codes above.
	 */
	public static EventTypeDescriptor getBufferLostEventType() {
		ValueDescriptor[] vd = new ValueDescriptor[2];
		vd[0] = createEventThreadValueDescriptor();
		vd[1] = new ValueDescriptor(
				"memoryDropped",
				"Memory Dropped",
				"The amount of data that was dropped from the thread local buffer.",
				Transition.None,
				DataType.INTEGER,
				UnitLookup.MEMORY.getIdentifier(),
				null, 
				-1,
				null,
				-1
				);
		return new EventTypeDescriptor(
				Synthetics.LOST_EVENT_TYPE_INDEX,
				"Lost Events",
				false,
				true,
				false,
				false,
				vd,
				"Event emitted when thread local buffers can't be written fast enough to disk.",
				BUFFER_LOST_EVENT_PATH);
	}

}
