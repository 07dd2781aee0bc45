/*
 * Builds metadata that the binary recording does not carry itself. It creates extra value
 * descriptors for event thread, stack trace, start time and end time, a lost-events event type and
 * a checkpoint descriptor. It also has helpers that turn a descriptor's numeric constant pool
 * index into a content-type identifier, a pool reference, a relation index or a scale factor.
 * Every member is static and keeps no state; callers pass in the Environment or Producer that
 * receives the result. The content-type codes below are the shared vocabulary that
 * createContentType, deduceConstantPoolIndex and deduceFactor switch on.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic;

import com.lansatra.mc.common.unit.UnitLookup;
import com.lansatra.mc.flightrecorder.api.IValueTransform;
import com.lansatra.mc.flightrecorder.api.Producer;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.DataType;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.Environment;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.EventTypeDescriptor;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.OptimizedEventType;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.Transition;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.ValueDescriptor;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers.CheckPointIncreaseParser;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers.IParser;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers.ParserFactory;

import java.util.ArrayList;
import java.util.List;

public class Synthetics {

	/**
	 * Producer id checked by createBufferLostEventType and ThreadLifetimeHook.install; for any
	 * other producer, neither adds anything.
	 */
	public final static int JROCKIT_PRODUCER_ID = 1;

	/**
	 * Fixed slots in the environment's event type descriptors; createBufferLostEventType fills the
	 * LOST_EVENT_TYPE_INDEX slot.
	 */
	public final static int METADATA_EVENT_TYPE_INDEX = 0;
	public final static int CHECK_POINT_EVENT_TYPE_INDEX = 1;
	public final static int LOST_EVENT_TYPE_INDEX = 2;

	// TODO: Read this from ConstantPool instead?
	public static final int CONTENT_TYPE_POOL_NONE = 0;
	/**
	 * Codes compared against ValueDescriptor.getConstantPoolIndex; deduceConstantPoolIndex returns
	 * -1 for every value from 0 to 11.
	 */
	public static final int CONTENT_TYPE_MEMORY = 1;
	public static final int CONTENT_TYPE_EPOCHMILLIS = 2;
	public static final int CONTENT_TYPE_MILLIS = 3;
	public static final int CONTENT_TYPE_NANOS = 4;
	public static final int CONTENT_TYPE_TICKS = 5;
	public static final int CONTENT_TYPE_ADDRESS = 6;
	public static final int CONTENT_TYPE_JVM_THREADID = 7;
	public static final int CONTENT_TYPE_JVM_JAVATHREADID = 8;
	public static final int CONTENT_TYPE_JVM_STACKTRACEID = 9;
	public static final int CONTENT_TYPE_JVM_CLASSID = 10;
	public static final int CONTENT_TYPE_PERCENTAGE = 11;
	/**
	 * createContentType maps 101 to thread, but it has no case for 105 to 107, so those fall
	 * through to the data-type check; deduceConstantPoolIndex also returns -1 for them.
	 */
	public static final int CONTENT_TYPE_JVM_VMTHREADID = 101;
	public static final int CONTENT_TYPE_JVM_METHODID = 105;
	public static final int CONTENT_TYPE_JVM_FIELDID = 106;
	public static final int CONTENT_TYPE_JVM_UTFID = 107;

	/**
	 * Identifiers set on the synthetic descriptors below; ThreadLifetimeHook reads the event
	 * thread back with the same "thread" key.
	 */
	private static final String EVENT_THREAD_ID = "thread";
	private static final String START_TIME_ID = "start";
	private static final String STACKTRACE_ID = "stacktrace";
	private static final String END_TIME_ID = "end";

	public static final String GC_PATH = "vm/gc/garbage_collection";
	
	// TODO: Any event with thread track should do.
	public static final String JAVA_THREAD_START_PATH = "java/thread_start";
	public static final String JAVA_THREAD_END_PATH = "java/thread_end";
	
	public static final String VM_LOCK_PROFILE_PATH = "vm/sync/lock_profile";
	public static final String JAVA_LCOK_PROFILE_PATH = "java/statistics/lock_profile";
	
	public static final int HEAP_USAGE_EVENT_TYPE_ID = 3978;
	public static final int LIVE_SET_EVENT_TYPE_ID = 3979;
	public static final int INITIAL_SYSTEM_PROPERTY_EVENT_TYPE_ID = 3980;
	public static final int INITIAL_ENVIRONMENT_VARIABLE_EVENT_TYPE_ID = 3981;
	public static final int RECORDING_SETTING_EVENT_TYPE_ID = 3982;
	public static final int PROCESS_EVENT_TYPE_ID = 3983;
	public static final int RECORDING_EVENT_TYPE_ID = 3984;

	/**
	 * Returns a new list with the event thread descriptor first and the stack trace descriptor
	 * second, each only when the event type declares it; an event type with neither gets an empty
	 * list.
	 */
	public static List<ValueDescriptor> createSyntheticDescriptors(EventTypeDescriptor eventTypeDescriptor) {
		List<ValueDescriptor> valueDescriptors = new ArrayList<ValueDescriptor>(4);
		if (eventTypeDescriptor.hasThread()) {
			valueDescriptors.add(createEventThread());
		}
		if (eventTypeDescriptor.canHaveStacktrace()) {
			valueDescriptors.add(createStacktrace());
		}
		return valueDescriptors;
	}

	/**
	 * Pool index 9 is the same number as CONTENT_TYPE_JVM_STACKTRACEID; createContentType has no
	 * case for it, so the content type is set explicitly here.
	 */
	private static ValueDescriptor createStacktrace() {
		ValueDescriptor vd = new ValueDescriptor();
		vd.setConstantPoolIndex(9);
		vd.setDataType(DataType.LONG);
		vd.setName("Stacktrace"); // TODO: Not hardcoded string
		vd.setContentType("stacktrace"); // TODO: Not hardcoded string
		vd.setDescription("");
		vd.setTransition(Transition.None);
		vd.setIdentifier(STACKTRACE_ID);
		return vd;
	}

	/**
	 * Pool index 7 equals CONTENT_TYPE_JVM_THREADID, which createContentType maps to the thread
	 * content type; no content type is set directly here.
	 */
	private static ValueDescriptor createEventThread() {
		ValueDescriptor vd = new ValueDescriptor();
		vd.setDataType(DataType.U4);
		vd.setConstantPoolIndex(7);
		vd.setName("Event Thread"); // TODO: Not hardcoded string
		vd.setDescription("");
		vd.setTransition(Transition.None);
		vd.setIdentifier(EVENT_THREAD_ID);
		return vd;
	}

	/**
	 * Start and end time descriptors set no constant pool index and are tagged as timestamps; only
	 * their names and identifiers differ.
	 */
	protected static ValueDescriptor createStartTime() {
		ValueDescriptor vd = new ValueDescriptor();
		vd.setContentType(UnitLookup.TIMESTAMP.getIdentifier());
		vd.setDataType(DataType.LONG);
		vd.setName("Start Time"); // TODO: Not hardcoded string
		vd.setDescription("");
		vd.setTransition(Transition.None);
		vd.setIdentifier(START_TIME_ID);
		return vd;
	}

	protected static ValueDescriptor createEndTime() {
		ValueDescriptor vd = new ValueDescriptor();
		vd.setContentType(UnitLookup.TIMESTAMP.getIdentifier());
		vd.setDataType(DataType.LONG);
		vd.setName("End Time"); // TODO: Not hardcoded string
		vd.setDescription("");
		vd.setTransition(Transition.None);
		vd.setIdentifier(END_TIME_ID);
		return vd;
	}

	/**
	 * Resolves in two passes: the constant pool index first, and the data type only when the index
	 * matches no case. For example, index 5 gives timespan, index 12 with U2 gives count, and
	 * index 12 with STRUCT gives unknown.
	 */
	public static String createContentType(ValueDescriptor vd) {
		int constantPoolIndex = vd.getConstantPoolIndex();
		switch (constantPoolIndex) {
		case CONTENT_TYPE_MEMORY:
			return UnitLookup.MEMORY.getIdentifier();
		case CONTENT_TYPE_PERCENTAGE:
			return UnitLookup.PERCENTAGE.getIdentifier();
		case CONTENT_TYPE_EPOCHMILLIS:
			return UnitLookup.TIMESTAMP.getIdentifier();
		case CONTENT_TYPE_NANOS:
		case CONTENT_TYPE_MILLIS:
		case CONTENT_TYPE_TICKS:
			return UnitLookup.TIMESPAN.getIdentifier();
		case CONTENT_TYPE_ADDRESS:
			return UnitLookup.ADDRESS.getIdentifier();
		case CONTENT_TYPE_JVM_THREADID:
		case CONTENT_TYPE_JVM_JAVATHREADID:
		case CONTENT_TYPE_JVM_VMTHREADID:
			return UnitLookup.THREAD.getIdentifier();
		case CONTENT_TYPE_JVM_CLASSID:
			return UnitLookup.CLASS.getIdentifier();
		default:
			break;
		}

		// TODO: Expand the number of heuristics
		DataType dataType = vd.getDataType();
		// Integer types map to count and string types to plain text; any other data type ends as
		// unknown.
		switch (dataType) {
		case BYTE:
		case SHORT:
		case U1:
		case U2:
		case U4:
		case LONG:
			return UnitLookup.COUNT.getIdentifier();
		case STRING:
		case UTF8:
			return UnitLookup.PLAIN_TEXT.getIdentifier();
		default:
			break;
		}
		return UnitLookup.UNKNOWN.getIdentifier();
	}

	/**
	 * Primitive fields after the first give their position minus one, so 3 gives 2; position 0 and
	 * any non-primitive field give -1.
	 */
	public static int deduceRelationIndex(DataType dataType, int dataStructureIndex) {
		if (dataType.isPrimitive()) {
			// Pools are indexed according to the first fields, thus the decremented index
			if (dataStructureIndex > 0) {
				return dataStructureIndex - 1;
			}
		}
		return -1;
	}

	/**
	 * An index passes through only when it is above 11, not 100, and outside 105 to 107. For
	 * example, 12 and 101 pass, while 5, 100 and 106 give -1.
	 */
	public static int deduceConstantPoolIndex(int poolIndex) {
		// TODO: Either check with metadata
		// (Impossible for markers that are given a value here)
		// Or hardcode these indexes
		// Note: Approach should be encapsulated, "possibleContentTypes"
		if (poolIndex > CONTENT_TYPE_PERCENTAGE && poolIndex != 100
				&& (poolIndex < CONTENT_TYPE_JVM_METHODID || poolIndex > CONTENT_TYPE_JVM_UTFID)) {
			// Assume that we have the actual pool reference
			return poolIndex;
		}
		return -1;
	}

	/**
	 * Fills the lost-events slot for the JRockit producer only; a later call finds the event type
	 * already set and returns, so repeated calls add nothing.
	 */
	public static void createBufferLostEventType(Producer producer, Environment environment) {
		// TODO: Detect specific JVM by string markers?
		if (!(producer.getId() == JROCKIT_PRODUCER_ID)) {
			return;
		}
		EventTypeDescriptor eventDesc = environment.getEventTypeDescriptor(LOST_EVENT_TYPE_INDEX);
		if (eventDesc.getEventType() != null) {
			return; // Already exists, no point in creating a new one
		}
		eventDesc.setHasThread(true);
		eventDesc.setCanhavestacktrace(false);
		eventDesc.setIsRequestable(false);
		eventDesc.setHasStartTime(false);
		eventDesc.setName("Lost Events"); // TODO: Not hardcoded
		eventDesc.setDescription("Event emitted when the buffer overflows in the JVM.");
		eventDesc.setPath("recordings/buffer_lost");
		ValueDescriptor eventThreadDescriptor = createEventThread();
		ValueDescriptor memoryDroppedDescriptor = new ValueDescriptor();
		memoryDroppedDescriptor.setName("Memory dropped");
		memoryDroppedDescriptor.setDescription("The amount of memory that was dropped because the event buffer wasn't flushed.");
		memoryDroppedDescriptor.setIdentifier("");
		memoryDroppedDescriptor.setDataType(DataType.LONG);
		memoryDroppedDescriptor.setContentType(UnitLookup.MEMORY.getIdentifier());
		// The same array goes to both the descriptor and the parser factory, so parsers are built
		// from exactly the fields the type exposes, event thread first.
		ValueDescriptor[] descriptors = new ValueDescriptor[] { eventThreadDescriptor, memoryDroppedDescriptor };
		eventDesc.setValueDescriptors(descriptors);
		// Attaching the event type here also marks the slot as filled for the early-return check
		// above; the type is added to the producer last.
		OptimizedEventType optimizedEventType = OptimizedEventType.create(producer, eventDesc);
		eventDesc.setEventType(optimizedEventType);
		ParserFactory parserFactory = new ParserFactory(environment);
		eventDesc.setParsers(parserFactory.createParsers(descriptors, false));
		producer.addEventType(optimizedEventType);
	}

	/**
	 * Returns a bare descriptor whose only parser is a CheckPointIncreaseParser; no name, path or
	 * value descriptors are set, and nothing is added to a producer.
	 */
	public static EventTypeDescriptor createCheckPoint(Environment environment) {
		EventTypeDescriptor eventDesc = new EventTypeDescriptor(1);
		IParser[] parsers = new IParser[] { new CheckPointIncreaseParser(environment) };
		eventDesc.setParsers(parsers);
		return eventDesc;
	}

	/**
	 * Returns the Long 1,000,000 for both millisecond codes (3 and 2) and null for every other
	 * index, including nanos and ticks, so callers must handle null.
	 */
	public static Number deduceFactor(int poolIndex) {
		if (poolIndex == CONTENT_TYPE_MILLIS) {
			return 1000L*1000;
		}
		if (poolIndex == CONTENT_TYPE_EPOCHMILLIS) {
			return 1000L*1000;
		}
		return null;
	}

	public static void createTransformation(String eventTypePath, String sourceAttribute, String destinationAttribute,
			IValueTransform valueTransform) {
		// TODO Implement createTransformation
		
	}
}
