/*
 * Holds constants and static builders for event types and values that the binary recording format
 * does not describe directly. createSyntheticDescriptors adds thread and stack trace values
 * according to flags on an event type. createContentType, deduceFactor, deduceRelationIndex and
 * deduceConstantPoolIndex turn raw metadata numbers into unit identifiers, scale factors and
 * indexes. createBufferLostEventType and createCheckPoint build descriptors for the fixed
 * lost-event and checkpoint indexes. Every member is static, and the class keeps no mutable state
 * of its own.
 */
package com.lansatra.mc.flightrecorder.internal.parser.synthetic;

import com.lansatra.mc.common.unit.UnitLookup;
import com.lansatra.mc.flightrecorder.internal.parser.binary.CheckPointIncreaseParser;
import com.lansatra.mc.flightrecorder.internal.parser.binary.Environment;
import com.lansatra.mc.flightrecorder.internal.parser.binary.IParser;
import com.lansatra.mc.flightrecorder.internal.parser.binary.ParserFactory;
import com.lansatra.mc.flightrecorder.internal.parser.model.DataType;
import com.lansatra.mc.flightrecorder.internal.parser.model.EventTypeDescriptor;
import com.lansatra.mc.flightrecorder.internal.parser.model.Transition;
import com.lansatra.mc.flightrecorder.internal.parser.model.ValueDescriptor;
import com.lansatra.mc.flightrecorder.provider.EventType;
import com.lansatra.mc.flightrecorder.provider.Producer;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for creating values that don't exist directly in the file format
 * specification.
 * 
 */
public class Synthetics {

	// The ID of the JRockit synthetic relations that stands for memory addresses
	public static final String RELATION_KEY_MEMORY_ADDRESS = "http://www.oracle.com/java/memory/address"; //$NON-NLS-1$

	/**
	 * The producer id that createBufferLostEventType and ThreadLifetimeHook.install check before
	 * adding anything; other producers are left untouched.
	 */
	public static final int JROCKIT_PRODUCER_ID = 1;

	/**
	 * Fixed event type indexes: createBufferLostEventType fetches the descriptor at
	 * LOST_EVENT_TYPE_INDEX from the environment, and createCheckPoint builds one at
	 * CHECK_POINT_EVENT_TYPE_INDEX.
	 */
	public static final int METADATA_EVENT_TYPE_INDEX = 0;

	public static final int CHECK_POINT_EVENT_TYPE_INDEX = 1;

	public static final int LOST_EVENT_TYPE_INDEX = 2;

	/**
	 * Pool indexes as read from ValueDescriptor.getConstantPoolIndex, mapped to units by
	 * createContentType and to scale factors by deduceFactor; the numbering jumps from 11 to 101.
	 */
	public static final int CONTENT_TYPE_POOL_NONE = 0;
	public static final int CONTENT_TYPE_MEMORY = 1;
	public static final int CONTENT_TYPE_EPOCHMILLIS = 2; // Millis in the UNIX epoch
	public static final int CONTENT_TYPE_MILLIS = 3;
	public static final int CONTENT_TYPE_NANOS = 4;
	public static final int CONTENT_TYPE_TICKS = 5;
	public static final int CONTENT_TYPE_ADDRESS = 6;
	public static final int CONTENT_TYPE_JVM_THREADID = 7;
	public static final int CONTENT_TYPE_JVM_JAVATHREADID = 8;
	public static final int CONTENT_TYPE_JVM_STACKTRACEID = 9;
	public static final int CONTENT_TYPE_JVM_CLASSID = 10;
	public static final int CONTENT_TYPE_PERCENTAGE = 11;
	public static final int CONTENT_TYPE_JVM_VMTHREADID = 101;
	public static final int CONTENT_TYPE_JVM_METHODID = 105;
	public static final int CONTENT_TYPE_JVM_FIELDID = 106;
	public static final int CONTENT_TYPE_JVM_UTFID = 107;

	/**
	 * Value identifiers for the synthetic values; ThreadLifetimeHook reads the event thread from
	 * an event by EVENT_THREAD_ID.
	 */
	static final String EVENT_THREAD_ID = "thread";
	static final String START_TIME_ID = "start";
	static final String STACKTRACE_ID = "stacktrace";
	static final String END_TIME_ID = "end";

	public static final String GC_PATH = "vm/gc/garbage_collection";
	public static final String JAVA_THREAD_START_PATH = "java/thread_start";
	public static final String JAVA_THREAD_END_PATH = "java/thread_end";
	public static final String VM_LOCK_PROFILE_PATH = "vm/sync/lock_profile";
	public static final String JAVA_LCOK_PROFILE_PATH = "java/statistics/lock_profile";

	/**
	 * Ids for synthetic event types; RecordingEventFactory uses RECORDING_EVENT_TYPE_ID.
	 */
	public static final int HEAP_USAGE_EVENT_TYPE_ID = 3978;
	public static final int LIVE_SET_EVENT_TYPE_ID = 3979;
	public static final int INITIAL_SYSTEM_PROPERTY_EVENT_TYPE_ID = 3980;
	public static final int INITIAL_ENVIRONMENT_VARIABLE_EVENT_TYPE_ID = 3981;
	public static final int RECORDING_SETTING_EVENT_TYPE_ID = 3982;
	public static final int PROCESS_EVENT_TYPE_ID = 3983;
	public static final int RECORDING_EVENT_TYPE_ID = 3984;

	public static final String TRANSITION_TO = "transitionTo";
	public static final String TRANSITION_FROM = "transitionFrom";

	/**
	 * The thread value always comes before the stack trace value, and the list is empty when
	 * neither flag is set, so at most two of the four reserved slots are used.
	 */
	public static List<ValueDescriptor> createSyntheticDescriptors(EventTypeDescriptor eventTypeDescriptor) {
		ArrayList<ValueDescriptor> valueDescriptors = new ArrayList<ValueDescriptor>(4);
		if (eventTypeDescriptor.hasThread()) {
			valueDescriptors.add(createEventThread());
		}
		if (eventTypeDescriptor.canHaveStacktrace()) {
			valueDescriptors.add(createStacktrace());
		}
		return valueDescriptors;
	}

	/**
	 * The content type is set explicitly to the "stacktrace" identifier; createContentType would
	 * give COUNT here, since pool index 9 matches no case and the data type is LONG.
	 */
	private static ValueDescriptor createStacktrace() {
		ValueDescriptor vd = new ValueDescriptor();
		vd.setConstantPoolIndex(CONTENT_TYPE_JVM_STACKTRACEID);
		vd.setDataType(DataType.LONG);
		vd.setName("Stacktrace");
		vd.setContentType(STACKTRACE_ID);
		vd.setDescription("");
		vd.setTransition(Transition.None);
		vd.setIdentifier(STACKTRACE_ID);
		return vd;
	}

	/**
	 * No content type is set here, unlike the stack trace; for pool index 7, createContentType
	 * would return the THREAD unit.
	 */
	private static ValueDescriptor createEventThread() {
		ValueDescriptor vd = new ValueDescriptor();
		vd.setDataType(DataType.U4);
		vd.setConstantPoolIndex(CONTENT_TYPE_JVM_THREADID);
		vd.setName("Event Thread");
		vd.setDescription("");
		vd.setTransition(Transition.None);
		vd.setIdentifier(EVENT_THREAD_ID);
		return vd;
	}

	/**
	 * Start and end time differ only in name and identifier; both are LONG timestamps with no pool
	 * index set.
	 */
	protected static ValueDescriptor createStartTime() {
		ValueDescriptor vd = new ValueDescriptor();
		vd.setContentType(UnitLookup.TIMESTAMP.getIdentifier());
		vd.setDataType(DataType.LONG);
		vd.setName("Start Time");
		vd.setDescription("");
		vd.setTransition(Transition.None);
		vd.setIdentifier(START_TIME_ID);
		return vd;
	}

	protected static ValueDescriptor createEndTime() {
		ValueDescriptor vd = new ValueDescriptor();
		vd.setContentType(UnitLookup.TIMESTAMP.getIdentifier());
		vd.setDataType(DataType.LONG);
		vd.setName("End Time");
		vd.setDescription("");
		vd.setTransition(Transition.None);
		vd.setIdentifier(END_TIME_ID);
		return vd;
	}

	/**
	 * The pool index wins over the data type. The data type decides only when the index matches
	 * none of the cases, e.g. STACKTRACEID (9) with U4 gives COUNT, and STRING gives PLAIN_TEXT.
	 */
	public static String createContentType(ValueDescriptor vd) {
		// Pool indexes 0, 9 and 105 to 107 fall through to the data type switch, while 7, 8 and
		// 101 all give THREAD. A pool index of 4 with a STRING data type gives TIMESPAN, not
		// PLAIN_TEXT, because the pool index is checked first.
		int constantPoolIndex = vd.getConstantPoolIndex();
		switch (constantPoolIndex) {
		case CONTENT_TYPE_MEMORY:
			return UnitLookup.MEMORY.getIdentifier();
		case CONTENT_TYPE_JVM_VMTHREADID:
		case CONTENT_TYPE_JVM_THREADID:
		case CONTENT_TYPE_JVM_JAVATHREADID:
			return UnitLookup.THREAD.getIdentifier();
		case CONTENT_TYPE_JVM_CLASSID:
			return UnitLookup.CLASS.getIdentifier();
		case CONTENT_TYPE_ADDRESS:
			return UnitLookup.ADDRESS.getIdentifier();
		case CONTENT_TYPE_PERCENTAGE:
			return UnitLookup.PERCENTAGE.getIdentifier();
		case CONTENT_TYPE_EPOCHMILLIS:
			return UnitLookup.TIMESTAMP.getIdentifier();
		case CONTENT_TYPE_MILLIS:
		case CONTENT_TYPE_NANOS:
		case CONTENT_TYPE_TICKS:
			return UnitLookup.TIMESPAN.getIdentifier();
		default:
			switch (vd.getDataType()) {
			case U1:
			case BYTE:
			case U2:
			case SHORT:
			case U4:
			case LONG:
				return UnitLookup.COUNT.getIdentifier();
			case UTF8:
			case STRING:
				return UnitLookup.PLAIN_TEXT.getIdentifier();
			default:
				return UnitLookup.UNKNOWN.getIdentifier();
			}
		}
	}

	/**
	 * Only primitive data types with a positive index give a relation index, shifted down by one;
	 * index 3 gives 2, while index 0, a negative index or any non-primitive type gives -1.
	 */
	public static int deduceRelationIndex(DataType dataType, int dataStructureIndex) {
		if (dataType.isPrimitive()) {
			if (dataStructureIndex > 0) {
				return dataStructureIndex - 1;
			}
		}
		return -1;
	}

	/**
	 * Indexes above CONTENT_TYPE_PERCENTAGE pass, except 100 and 105 to 107. 101 returns itself,
	 * while 11, 105 and 107 give -1.
	 */
	public static int deduceConstantPoolIndex(int poolIndex) {
		if (poolIndex > CONTENT_TYPE_PERCENTAGE && poolIndex != 100
				&& (poolIndex < CONTENT_TYPE_JVM_METHODID || poolIndex > CONTENT_TYPE_JVM_UTFID)) {
			return poolIndex;
		}
		return -1;
	}

	/**
	 * Runs only for producer id 1, and only while the lost-event descriptor has no event type yet,
	 * so repeated calls leave an already filled descriptor as it is.
	 */
	public static void createBufferLostEventType(Producer producer, Environment environment) {
		if (producer.getId() == JROCKIT_PRODUCER_ID) {
			EventTypeDescriptor descriptor = environment.getEventTypeDescriptor(LOST_EVENT_TYPE_INDEX);
			if (descriptor.getEventType() == null) {
				descriptor.setHasThread(true);
				descriptor.setCanhavestacktrace(false);
				descriptor.setIsRequestable(false);
				descriptor.setHasStartTime(false);
				descriptor.setName("Lost Events");
				descriptor.setDescription("Event emitted when the buffer overflows in the JVM.");
				descriptor.setPath("recordings/buffer_lost");
				ValueDescriptor[] descriptors = new ValueDescriptor[2];
				descriptors[0] = Synthetics.createEventThread();
				// The dropped-memory value gets its MEMORY content type directly instead of
				// through a pool index.
				descriptors[1] = new ValueDescriptor();
				descriptors[1].setName("Memory dropped");
				descriptors[1].setDescription("The amount of memory that was dropped because the event buffer wasn't flushed.");
				descriptors[1].setIdentifier("memoryDropped");
				descriptors[1].setDataType(DataType.LONG);
				descriptors[1].setContentType(UnitLookup.MEMORY.getIdentifier());
				descriptor.setValueDescriptors(descriptors);
				EventType type = EventTypeFactory.create(producer, descriptor);
				// Setting the event type is what the null check above tests, so the descriptor
				// counts as done for later calls from this line on.
				descriptor.setEventType(type);
				ParserFactory factory = new ParserFactory(environment);
				// Parsers are built from the same two-value array given to the descriptor, so
				// values and parsers line up by position.
				descriptor.setParsers(factory.createParsers(descriptors, false));
			}
		}
	}

	/**
	 * The checkpoint descriptor carries a single CheckPointIncreaseParser and no value
	 * descriptors, name or path.
	 */
	public static EventTypeDescriptor createCheckPoint(Environment environment) {
		EventTypeDescriptor descriptor = new EventTypeDescriptor(CHECK_POINT_EVENT_TYPE_INDEX);
		descriptor.setParsers(new IParser[] {new CheckPointIncreaseParser(environment)});
		return descriptor;
	}

	/**
	 * Both millisecond kinds scale to nanoseconds, so 5 ms becomes 5,000,000 ns. Nanos (4), ticks
	 * (5) and every other index return null, which callers must handle.
	 */
	public static Number deduceFactor(int poolIndex) {
		if (poolIndex == CONTENT_TYPE_MILLIS) {
			return 1000000L; // Millis to nanos
		} else if (poolIndex == CONTENT_TYPE_EPOCHMILLIS) {
			return 1000000L; // Millis to nanos since EPOCH
		} else {
			return null; // No known factor.
		}
	}

	/**
	 * Only values whose content type equals the ADDRESS identifier, for example one derived from
	 * pool index 6, get the memory address relation key; all others are left unchanged.
	 */
	public static void patchRelationKey(ValueDescriptor vd) {
		if (UnitLookup.ADDRESS.getIdentifier().equals(vd.getContentType())) {
			vd.setRelationalKey(RELATION_KEY_MEMORY_ADDRESS);
		}
	}
}
