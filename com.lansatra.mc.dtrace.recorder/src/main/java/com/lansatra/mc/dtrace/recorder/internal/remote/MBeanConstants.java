/*
 * Holds the names shared by the server-side MBean and the remote client: operation names passed to
 * invoke, attribute names read with getAttribute, and the item keys of the CompositeData built by
 * the converters. Both ends must use the same strings.
 */
package com.lansatra.mc.dtrace.recorder.internal.remote;

/**
 * This class defines constants used by the MBeanServer and the DTraceMBean.
 */
final class MBeanConstants {

	// Operations
	public static final String OPERATION_START_RECORDING = "startRecording";
	public static final String OPERATION_STOP_RECORDING = "stopRecording";
	public static final String OPERATION_OPEN_STREAM = "openStream";
	public static final String OPERATION_READ_BINARY_DATA = "readBinaryData";
	public static final String OPERATION_CLOSE_STREAM = "closeStream";

	// Recording, attribute names
	public static final String RECORDING_IDENTIFIER = "identifier";
	public static final String RECORDING_NAME = "name";
	public static final String RECORDING_STATE = "state";
	public static final String RECORDING_FILENAME = "fileName";

	// Probe, attribute names
	public static final String PROBE_IDENTIFIER = "identifier";
	public static final String PROBE_MODULE = "module";
	public static final String PROBE_FUNCTION_NAME = "functionName";
	public static final String PROBE_PROVIDER = "provider";

	// Server attribute names
	public static final String SERVER_TIME = "CurrentTime";
	public static final String AVAILABLE_RECORDINGS = "AvailableRecordings";
	public static final String PROBES = "Probes";
	/**
	 * Unlike the others in this group, this is an operation name, since getProcesses takes a
	 * filter argument and MBeanToolkit invokes it as an operation.
	 */
	public static final String PROCESSES = "getProcesses";
	public static final String SETUP_STATE = "SetupState";
	public static final String THIS_PID = "ThisPID";

	// Process attribute names
	public static final String PROCESS_PID = "pid";
	public static final String PROCESS_EXECUTABLE = "exec";
	public static final String PROCESS_PATH = "path";
	public static final String PROCESS_ARGS = "args";

	public static final String RECORDING_OPTIONS = "options";
	public static final String RECORDING_ERROR = "error";
}
