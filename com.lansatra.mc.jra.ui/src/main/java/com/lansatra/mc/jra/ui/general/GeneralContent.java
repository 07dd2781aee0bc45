/*
 * Defines the numbered display fields for a recording's general page and turns a Recording into
 * one value array indexed by those numbers. Each static Field takes the next value of the shared
 * FIELDCOUNT counter during class initialization, and the static block then passes a package name
 * and this class to FieldToolkit.initializeFields. getFieldData reads the recording's JRockitInfo,
 * CodeGenInfo and MemoryInfo and boxes each value into its field's slot. It leaves a slot null
 * when the value is missing, negative or excluded by the format version. The section parts in this
 * package call it from getData.
 */
package com.lansatra.mc.jra.ui.general;

import com.lansatra.jra.model.CodeGenInfo;
import com.lansatra.jra.model.JRockitInfo;
import com.lansatra.jra.model.MemoryInfo;
import com.lansatra.jra.model.Recording;
import com.lansatra.jra.model.parser.Version;
import com.lansatra.mc.ui.model.fields.ByteField;
import com.lansatra.mc.ui.model.fields.CaptionField;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.FrequencyByteField;
import com.lansatra.mc.ui.model.fields.NumberField;
import com.lansatra.mc.ui.model.fields.StringField;
import com.lansatra.mc.ui.model.fields.TimeField;
import com.lansatra.mc.ui.model.fields.TimeSpanField;
import com.lansatra.mc.ui.fields.FieldToolkit;

public class GeneralContent {

	/**
	 * Running counter read by every field initializer below: each Field gets the next number, from
	 * 0 for the JRA format version up to 45 for exceptions per second, which leaves the count at
	 * 46 and sizes the data array. This declaration must stay above the fields, because static
	 * initializers run in text order and a later = 0 would reset the count.
	 */
	static int FIELDCOUNT = 0;

	public final static Field FIELD_JRA_FORMAT_VERSION = new StringField(FIELDCOUNT++);;
	public final static Field FIELD_RECORDED_ON = new StringField(FIELDCOUNT++);
	public final static Field FIELD_EXPECTED_RECORDING_TIME = new TimeSpanField(FIELDCOUNT++);
	public final static Field FIELD_ACTUAL_RECORDING_TIME = new TimeSpanField(FIELDCOUNT++);;
	public final static Field FIELD_JROCKIT_VERSION = new StringField(FIELDCOUNT++);
	public final static Field FIELD_OPERATING_SYSTEM = new StringField(FIELDCOUNT++);
	public final static Field FIELD_NUMBER_OF_CPUS = new NumberField(FIELDCOUNT++);
	public final static Field FIELD_TOTAL_PHYSICAL_MEMORY = new ByteField(FIELDCOUNT++);
	public final static Field FIELD_VM_INFORMATION = new StringField(FIELDCOUNT++);;
	public final static Field FIELD_MAX_HEAP = new ByteField(FIELDCOUNT++);;
	public final static Field FIELD_NUMBER_CODE_BLOCKS = new NumberField(FIELDCOUNT++);
	public final static Field FIELD_TOTAL_SIZE_OF_CODE_BLOCKS = new ByteField(FIELDCOUNT++);
	public final static Field FIELD_UNUSED_SPACE_IN_CODE_BLOCKS = new ByteField(FIELDCOUNT++);
	public final static Field FIELD_UPTIME = new TimeSpanField(FIELDCOUNT++);
	public final static Field FIELD_VM_START_TIME = new TimeField(FIELDCOUNT++);;
	public final static Field FIELD_UPTIME_STRING = new StringField(FIELDCOUNT++);
	public final static Field FIELD_CURRENT_TIME = new TimeField(FIELDCOUNT++);
	/**
	 * The two caption fields take numbers, but getFieldData never fills their slots, so those
	 * slots stay null.
	 */
	public final static Field FIELD_BEFORE_CAPTION = new CaptionField(FIELDCOUNT++);
	public final static Field FIELD_AFTER_CAPTION = new CaptionField(FIELDCOUNT++);
	public final static Field FIELD_BEFORE_VIRTUAL_MEMORY_USAGE = new ByteField(FIELDCOUNT++);
	public final static Field FIELD_BEFORE_PHYSICAL_MEMORY = new ByteField(FIELDCOUNT++);
	public final static Field FIELD_BEFORE_COMMITTED_JAVA_HEAP = new ByteField(FIELDCOUNT++);;
	public final static Field FIELD_BEFORE_PAGE_FAULTS = new NumberField(FIELDCOUNT++);;
	public final static Field FIELD_AFTER_VIRTUAL_MEMORY_USAGE = new ByteField(FIELDCOUNT++);
	public final static Field FIELD_AFTER_PHYSICAL_MEMORY = new ByteField(FIELDCOUNT++);
	public final static Field FIELD_AFTER_COMMITTED_JAVA_HEAP = new ByteField(FIELDCOUNT++);
	public final static Field FIELD_AFTER_PAGE_FAULTS = new NumberField(FIELDCOUNT++);
	public final static Field FIELD_TOTAL_NUMBER_OF_THREADS_BEFORE = new NumberField(FIELDCOUNT++);
	public final static Field FIELD_TOTAL_NUMBER_OF_THREADS_AFTER = new NumberField(FIELDCOUNT++);
	public final static Field FIELD_NUMBER_OF_DAEMON_THREADS_BEFORE = new NumberField(FIELDCOUNT++);
	public final static Field FIELD_NUMBER_OF_DAEMON_THREADS_AFTER = new NumberField(FIELDCOUNT++);
	public final static Field FIELD_THREADS_STARTED_DURING_RECORDING = new NumberField(FIELDCOUNT++);
	public final static Field FIELD_SYSTEM_TOTAL_CONTEXT_SWITCHES_PER_SECOND = new NumberField(
			FIELDCOUNT++);
	public final static Field FIELD_TLA_SIZE = new ByteField(FIELDCOUNT++);
	public final static Field FIELD_TLA_MIN_SIZE = new ByteField(FIELDCOUNT++);
	public final static Field FIELD_NUMBER_OF_TLAS_ALLOCATED = new NumberField(FIELDCOUNT++);
	public final static Field FIELD_NUMBER_OF_LARGE_OBJECTS_ALLOCATED = new NumberField(FIELDCOUNT++);
	public final static Field FIELD_LARGEST_ALLOCATED_OBJECT_SIZE = new ByteField(FIELDCOUNT++);
	public final static Field FIELD_ALLOCATION_FREQ_LARGE_OBJECTS_BYTES = new FrequencyByteField(
			FIELDCOUNT++);
	public final static Field FIELD_ALLOCATION_FREQ_SMALL_OBJECTS_BYTES = new FrequencyByteField(
			FIELDCOUNT++);
	public final static Field FIELD_AVERAGE_SIZE_OF_LARGE_OBJECT = new ByteField(FIELDCOUNT++);
	public final static Field FIELD_RATIO_OF_BYTES_FOR_LARGE_SMALL_OBJECTS = new NumberField(
			FIELDCOUNT++);
	public final static Field FIELD_NUMBER_OF_FREE_LIST_MISSES = new NumberField(FIELDCOUNT++);
	public final static Field FIELD_TOTAL_EXCEPTION_COUNT = new NumberField(FIELDCOUNT++);
	public final static Field FIELD_ASYNC_EXCEPTION = new NumberField(FIELDCOUNT++);
	public final static Field FIELD_EXCEPTION_PER_SECOND = new NumberField(FIELDCOUNT++);

	/**
	 * Holds the resolved class; it is still null the first time the static block below runs, so
	 * the lookup always happens then.
	 */
	static Class generalContentClass;

	static {
		// Runs after all field initializers because it comes after them in the text, so
		// FieldToolkit.initializeFields sees every field already numbered. Class.forName on a
		// class that is still being initialized returns it to the same thread without starting
		// initialization again.
		Class clazz = generalContentClass;
		if (clazz == null) {
			try {
				// Resolved by name for the field descriptor initialization below
				clazz = Class.forName("com.lansatra.mc.jra.ui.general.GeneralContent");//$NON-NLS-1$
			} catch (ClassNotFoundException ex) {
				// A static initializer may not throw a checked exception, so the lookup failure is
				// rethrown as an Error.
				throw new NoClassDefFoundError(ex.getMessage());
			}
			generalContentClass = clazz;
		}
		FieldToolkit.initializeFields("com.lansatra.mc.jra.ui.general.fields", clazz);//$NON-NLS-1$
	}

	/**
	 * Builds a new array of FIELDCOUNT slots for one recording, writing each value at its field's
	 * INDEX. The recording is dereferenced without checks, as are its JRockitInfo, CodeGenInfo and
	 * MemoryInfo and the start and end memory snapshots, so all of them must be non-null. A slot
	 * left null means the value is unavailable.
	 */
	static Object[] getFieldData(Recording jraRecording) {

		JRockitInfo jrInfo = jraRecording.getJRockitInfo();
		CodeGenInfo codeGenInfo = jraRecording.getCodeGenInfo();
		MemoryInfo memoryInfo = jraRecording.getMemoryInfo();
		String args = jrInfo.getVmArguments();

		Object[] data = new Object[FIELDCOUNT];

		// A null version leaves the slot null instead of throwing from toString.
		data[FIELD_JRA_FORMAT_VERSION.INDEX] = jrInfo.getVersion() == null ? null : jrInfo
				.getVersion().toString();
		data[FIELD_RECORDED_ON.INDEX] = jrInfo.getRecordingTimestamp();
		// A negative time means no value and gives null; otherwise the time is multiplied by 1000,
		// so 30 becomes 30000.
		data[FIELD_EXPECTED_RECORDING_TIME.INDEX] = jrInfo.getExpectedRecordingTime() < 0
				? null
				: new Long(jrInfo.getExpectedRecordingTime() * 1000);
		data[FIELD_ACTUAL_RECORDING_TIME.INDEX] = jrInfo.getActualRecordingTime() < 0
				? null
				: new Long(jrInfo.getActualRecordingTime() * 1000);
		data[FIELD_JROCKIT_VERSION.INDEX] = jrInfo.getJrockitVersion();
		data[FIELD_OPERATING_SYSTEM.INDEX] = jrInfo.getOperatingSystemName();
		data[FIELD_NUMBER_OF_CPUS.INDEX] = new Long(jrInfo.getNumberOfCpus());
		// Recordings with no version, or with one older than 1.8, get null here.
		data[FIELD_TOTAL_PHYSICAL_MEMORY.INDEX] = jrInfo.getVersion() == null || jrInfo.getVersion().lessThan(Version.VERSION_1_8)
				? null
				: new Long(jrInfo.getTotalPhysicalMemorySize());
		data[FIELD_VM_INFORMATION.INDEX] = jrInfo.getVmInfoName();
		// The max heap is shown only when the VM arguments contain the text Xmx anywhere; with
		// null arguments the slot is null.
		data[FIELD_MAX_HEAP.INDEX] = (args != null && args.indexOf("Xmx") != -1)
				? new Long(memoryInfo.getMaxHeapSize())
				: null;
		data[FIELD_NUMBER_CODE_BLOCKS.INDEX] = new Long(codeGenInfo.getNumberOfCodeblocks());
		data[FIELD_TOTAL_SIZE_OF_CODE_BLOCKS.INDEX] = new Long(codeGenInfo.getTotalCodeblockSize());
		data[FIELD_UNUSED_SPACE_IN_CODE_BLOCKS.INDEX] = new Long(codeGenInfo
				.getTotalUnusedCodeblockSize());
		data[FIELD_UPTIME.INDEX] = new Long(jrInfo.getUptime());
		data[FIELD_VM_START_TIME.INDEX] = new Long(jrInfo.getVmStartTime());
		data[FIELD_UPTIME_STRING.INDEX] = jrInfo.getUptimeString();
		data[FIELD_CURRENT_TIME.INDEX] = new Long(jrInfo.getCurrentTime());
		data[FIELD_BEFORE_VIRTUAL_MEMORY_USAGE.INDEX] = new Long(memoryInfo
				.getMemorySnapshotAtStart().getVirtualMemorySize());
		data[FIELD_BEFORE_PHYSICAL_MEMORY.INDEX] = new Long(memoryInfo.getMemorySnapshotAtStart()
				.getRamMemorySize());
		data[FIELD_BEFORE_COMMITTED_JAVA_HEAP.INDEX] = new Long(memoryInfo
				.getMemorySnapshotAtStart().getCommittedHeapSize());
		data[FIELD_BEFORE_PAGE_FAULTS.INDEX] = new Long(memoryInfo.getMemorySnapshotAtStart()
				.getNumberOfPageFaults());
		data[FIELD_AFTER_VIRTUAL_MEMORY_USAGE.INDEX] = new Long(memoryInfo.getMemorySnapshotAtEnd()
				.getVirtualMemorySize());
		data[FIELD_AFTER_PHYSICAL_MEMORY.INDEX] = new Long(memoryInfo.getMemorySnapshotAtEnd()
				.getRamMemorySize());
		data[FIELD_AFTER_COMMITTED_JAVA_HEAP.INDEX] = new Long(memoryInfo.getMemorySnapshotAtEnd()
				.getCommittedHeapSize());
		data[FIELD_AFTER_PAGE_FAULTS.INDEX] = new Long(memoryInfo.getMemorySnapshotAtEnd()
				.getNumberOfPageFaults());
		data[FIELD_TOTAL_NUMBER_OF_THREADS_BEFORE.INDEX] = new Long(jrInfo
				.getNumberOfTotalThreadsAtStart());
		data[FIELD_TOTAL_NUMBER_OF_THREADS_AFTER.INDEX] = new Long(jrInfo
				.getNumberOfTotalThreadsAtEnd());
		data[FIELD_NUMBER_OF_DAEMON_THREADS_BEFORE.INDEX] = new Long(jrInfo
				.getNumberOfDaemonThreadsAtStart());
		data[FIELD_NUMBER_OF_DAEMON_THREADS_AFTER.INDEX] = new Long(jrInfo
				.getNumberOfDaemonThreadsAtEnd());
		data[FIELD_THREADS_STARTED_DURING_RECORDING.INDEX] = new Long(jrInfo
				.getNumberOfThreadsStarted());
		// Adding 0.5 before the cast rounds a non-negative rate to the nearest whole number: 12.5
		// gives 13 and 12.4 gives 12.
		data[FIELD_SYSTEM_TOTAL_CONTEXT_SWITCHES_PER_SECOND.INDEX] = new Long(
				(long) (jrInfo.getContextSwitchRate() + 0.5d));
		data[FIELD_TLA_SIZE.INDEX] = new Long(memoryInfo.getTlaSize());
		// Long.MIN_VALUE marks a missing minimum TLA size, and the TLA size itself is used in its
		// place.
		data[FIELD_TLA_MIN_SIZE.INDEX] = new Long(
				memoryInfo.getMinimumTLASize() == Long.MIN_VALUE
						? memoryInfo.getTlaSize()
						: memoryInfo.getMinimumTLASize());
		data[FIELD_NUMBER_OF_TLAS_ALLOCATED.INDEX] = new Long(memoryInfo.getNumberOfTLAsAllocated());
		data[FIELD_NUMBER_OF_LARGE_OBJECTS_ALLOCATED.INDEX] = new Long(memoryInfo
				.getNumberOfLargeObjectsAllocated());
		// Uses the same 1.8 version gate as total physical memory.
		data[FIELD_LARGEST_ALLOCATED_OBJECT_SIZE.INDEX] = jrInfo.getVersion() == null || jrInfo.getVersion().lessThan(Version.VERSION_1_8)
				? null
				: new Long(memoryInfo.getLargestAllocatedObjectSize());
		// A single recording time feeds both allocation frequencies and the exception rate below.
		int time = jraRecording.getJRockitInfo().getRecordingTime();
		data[FIELD_ALLOCATION_FREQ_LARGE_OBJECTS_BYTES.INDEX] = new Double(memoryInfo
				.getAllocationFrequencyLargeObjectsInBytes(time));
		data[FIELD_ALLOCATION_FREQ_SMALL_OBJECTS_BYTES.INDEX] = new Long(memoryInfo
				.getAllocationFrequencySmallObjects(time));
		data[FIELD_AVERAGE_SIZE_OF_LARGE_OBJECT.INDEX] = new Double(memoryInfo
				.getAverageSizeOfLargeObjects());
		data[FIELD_RATIO_OF_BYTES_FOR_LARGE_SMALL_OBJECTS.INDEX] = new Double(memoryInfo
				.getRatioLargeVsSmallObjects());
		// Free list misses need a version of at least 1.4; older or missing versions give null.
		data[FIELD_NUMBER_OF_FREE_LIST_MISSES.INDEX] = jrInfo.getVersion() == null || jrInfo.getVersion().lessThan(Version.VERSION_1_4)
				? null
				: new Long(memoryInfo.getNumberOfFreeListMisses());
		long totalExceptions = jrInfo.getNumberOfTotalExceptionsThrown();
		data[FIELD_TOTAL_EXCEPTION_COUNT.INDEX] = new Long(totalExceptions);
		data[FIELD_ASYNC_EXCEPTION.INDEX] = new Long(jrInfo
				.getNumberOfAsynchronousExceptionsThrown());
		// The division is done in double, so a time of zero yields infinity or NaN instead of
		// throwing, and the test below then picks null. With 150 exceptions over a time of 60 the
		// rate is 2.5, which rounds to 3.
		double exceptionsPerSecond = (double) totalExceptions / time;
		data[FIELD_EXCEPTION_PER_SECOND.INDEX] = (time > 0 && totalExceptions >= 0)
				? new Long((long) (exceptionsPerSecond + 0.5d))
				: null;

		// A new array is built on every call, so the caller owns it.
		return data;
	}
}
