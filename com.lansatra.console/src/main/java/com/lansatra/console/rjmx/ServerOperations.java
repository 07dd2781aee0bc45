/*
 * Declares what a console can do on a remote JVM: read runtime and heap settings, switch
 * per-method timing and invocation counts and per-class exception counts on and off, run
 * recordings with options given as arguments or as a keyed map, and start or stop a memleak
 * server. RMPOperations provides these methods through a single RMP bean and throws
 * UnsupportedOperationException from readJRARecording.
 */
package com.lansatra.console.rjmx;

import com.lansatra.mc.common.util.MethodIdentifier;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.Map;

import javax.management.MBeanServerConnection;

public interface ServerOperations {
	/**
	 * These are the values for stopJRARecording's argument. RMPOperations ignores the argument.
	 */
	public static final int JRA_DONT_CARE = 0;
	public static final int JRA_TRUNCATE = 1;
	public static final int JRA_DISCARD = 2;

	long getRemoteStartTime() throws IOException;

    MBeanServerConnection getPlatformMBeanServer();

	long getUptime() throws IOException;
	int getAvailableProcessors() throws IOException;
	String getThreadStackDump() throws IOException;
	void gc() throws IOException;

	/**
	 * RMPOperations sends {ExceptionIdentifier(className, includeSubclasses), enabled}; for
	 * example ("X", true, false) sends ExceptionIdentifier("X", false) followed by TRUE.
	 */
	void setExceptionCountEnabled (String className,boolean enabled,boolean includeSubclasses) throws ClassNotFoundException, IOException;
	/**
	 * RMPOperations sends only ExceptionIdentifier(className, false) and accepts any Number as the
	 * result.
	 */
	long getExceptionCount(String className) throws ServerOperationUnapplicableMethodException, IOException;


	boolean isTimingEnabled(MethodIdentifier method) throws ServerOperationUnapplicableMethodException, UndeclaredThrowableException, IOException;
	boolean isInvocationCountEnabled(MethodIdentifier method) throws ServerOperationUnapplicableMethodException, IOException;
	void setInvocationCountEnabled(MethodIdentifier method,boolean enable) throws ServerOperationUnapplicableMethodException, IOException;
	/**
	 * RMPOperations turns a server failure whose message asks for an RMP subscription into
	 * UnsupportedOperationException.
	 */
	void setTimingEnabled(MethodIdentifier method,boolean enable) throws ServerOperationUnapplicableMethodException, UnsupportedOperationException, IOException;
	/**
	 * In RMPOperations the remote result must be a Long, or a ClassCastException follows.
	 */
	long getInvocationCount(MethodIdentifier method) throws IOException;
    long getTiming(MethodIdentifier method) throws IOException;


	boolean isExitOnOutOfMemory() throws IOException;
	boolean isHeapSizeLocked() throws IOException;
	void setHeapSizeLocked(boolean newValue) throws IOException;
	void setExitOnOutOfMemory(boolean newValue) throws IOException;
	void setAllocatedHeapSize(long value) throws IOException;
	int[] getProcessAffinity() throws IOException, UnsupportedOperationException;
	void setProcessAffinity(int[] cpus) throws IOException, UnsupportedOperationException;

	boolean isThrowable(String className) throws IOException;
	/**
	 * RMPOperations rethrows the first ClassNotFoundException it finds in the cause chain of an
	 * UndeclaredThrowableException.
	 */
	MethodIdentifier[] getMethods(String className) throws IOException, ClassNotFoundException;

    void runCtrlBreakHandler(String cmd) throws IOException;

	byte[] readJRARecording() throws IOException;

	/**
	 * The RMP implementation rejects a null filename with UnsupportedOperationException.
	 */
	boolean startJRARecording(int seconds, String filename, boolean nativeSamples, boolean methodSamples, boolean gcSamples) throws IOException, LicenseException;
	/**
	 * Keys and value types are those returned by getSupportedParameters.
	 */
	boolean startJRARecording(Map parameters) throws IOException, LicenseException;

	boolean stopJRARecording(int howToHandleData) throws IOException;

	Map getSupportedParameters() throws IOException;
	/**
	 * In RMPOperations this is null until a recording has started successfully.
	 */
	Map getLastRecordingParameters() throws IOException;

	/**
	 * The RMP implementation reports an IllegalAccessException cause as LicenseException and a
	 * plain Exception cause as MemleakStartupException.
	 */
	int startMemleakServer(int version,int port) throws IOException, LicenseException, MemleakStartupException;
	void shutDownMemleakServer() throws IOException;
	/**
	 * RMPOperations reads this as the MLSPort attribute rather than calling an operation.
	 */
	int getMemleakServerPort() throws IOException;
	int[] getMemleakProtocolVersions() throws IOException;

	String getVersionString();
}
