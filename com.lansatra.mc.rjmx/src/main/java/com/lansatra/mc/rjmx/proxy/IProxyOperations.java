package com.lansatra.mc.rjmx.proxy;

import com.lansatra.mc.common.util.MethodIdentifier;
import com.lansatra.mc.rjmx.services.IVirtualMachineService;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.Map;

/**
 * This interface specifies the binding that are needed from the VM.
 */
public interface IProxyOperations extends IVirtualMachineService {

	final static int JRA_DONT_CARE = 0;
	final static int JRA_TRUNCATE = 1;
	final static int JRA_DISCARD = 2;

	/**
	 * UnsupportedOperationException is unchecked, so listing it only signals that an
	 * implementation may reject the call. Callers must still be ready for it on methods that do
	 * not declare it.
	 */
	public long getRemoteStartTime() throws IOException;

	/**
	 * Converts raw tick counts to time. For example, 3,000,000 ticks at 1,000,000 ticks per second
	 * is 3 seconds.
	 */
	public double getTicksPerSecond() throws IOException,
			UnsupportedOperationException;

	public long getUptime() throws IOException;

	public int getAvailableProcessors() throws IOException;

	public String getThreadStackDump() throws IOException,
			UnsupportedOperationException;

	// System methods

	public void gc() throws IOException, UnsupportedOperationException;

	// Exception methods
	public void setExceptionCountEnabled(String exceptionClassName,
			boolean enable, boolean recursive) throws ClassNotFoundException,
			IOException, UnsupportedOperationException;

	/**
	 * Profiling failures are reported as ProfilingOperationException, kept separate from the
	 * IOException raised for connection failures.
	 */
	public long getExceptionCount(String exceptionClassName)
			throws ProfilingOperationException, IOException,
			UnsupportedOperationException;

	// Profiling methods
	public boolean isTimingEnabled(MethodIdentifier methodId)
			throws ProfilingOperationException, UndeclaredThrowableException,
			IOException, UnsupportedOperationException;

	public boolean isInvocationCountEnabled(MethodIdentifier methodId)
			throws ProfilingOperationException, IOException;

	public void setInvocationCountEnabled(MethodIdentifier methodId,
			boolean enable) throws ProfilingOperationException, IOException,
			UnsupportedOperationException;

	public void setTimingEnabled(MethodIdentifier methodId, boolean enable)
			throws ProfilingOperationException,
			UnsupportedOperationException, IOException;

	public long getInvocationCount(MethodIdentifier methodId)
			throws IOException, UnsupportedOperationException;

	public long getTiming(MethodIdentifier methodId) throws IOException,
			UnsupportedOperationException;

	public boolean isExitOnOutOfMemory() throws IOException,
			UnsupportedOperationException;

	public boolean isHeapSizeLocked() throws IOException,
			UnsupportedOperationException;

	public void setHeapSizeLocked(boolean heapSizeLocked) throws IOException,
			UnsupportedOperationException;

	public void setExitOnOutOfMemory(boolean isExit) throws IOException,
			UnsupportedOperationException;

	public void setAllocatedHeapSize(long newAllocatedHeapSize)
			throws IOException, UnsupportedOperationException;

	public int[] getProcessAffinity() throws IOException,
			UnsupportedOperationException;

	/**
	 * Takes processor indices in the same int array form that getProcessAffinity returns.
	 */
	public void setProcessAffinity(int[] processors) throws IOException,
			UnsupportedOperationException;

	public boolean isThrowable(String className) throws IOException,
			UnsupportedOperationException;

	public MethodIdentifier[] getMethods(String className) throws IOException,
			ClassNotFoundException, UnsupportedOperationException;

	/**
	 * Run the CtrlBreakHandler with given actions, actions are separated by ;.
	 */
	public void runCtrlBreakHandler(String actions) throws IOException,
			UnsupportedOperationException;

	/**
	 * Run the CtrlBreakHandler with given actions, actions are separated by ;.
	 * The output will be returned from this proxy call.
	 */
	public String runCtrlBreakHandlerWithResult(String actions)
			throws IOException, UnsupportedOperationException;

	/**
	 * Retrieve the current JFR data. If JFR data is not supported this method
	 * should throw an UnsupportedOperationException.
	 */
	public byte[] readJRARecording() throws IOException,
			UnsupportedOperationException;

	/**
	 * Only this method and the two startMemleakServer variants declare LicenseException, so only
	 * these calls need to handle it.
	 */
	public boolean startJRARecording(Map parameters) throws IOException,
			LicenseException, UnsupportedOperationException;

	/**
	 * Takes the id of the recording to stop.
	 */
	public boolean stopJRARecording(int recordingId) throws IOException,
			UnsupportedOperationException;

	public Map getSupportedParameters() throws IOException,
			UnsupportedOperationException;

	public Map getLastRecordingParameters() throws IOException,
			UnsupportedOperationException;

	/**
	 * Starts MEMLEAK server.
	 * 
	 * @param protocolVersions
	 *            Integer array with recognized protocol versions for autoProbe
	 *            on server side i.e. {3,2,1}
	 * @param port
	 *            Port to listen to or 0 for autoprobe
	 * @return Actual port to use
	 */
	public int startMemleakServer(int[] protocolVersions, int port)
			throws IOException, LicenseException, MemleakStartupException;

	/**
	 * Starts MEMLEAK server.
	 * 
	 * @param protocolVersion
	 *            Protocol version to use i.e. 1
	 * @param port
	 *            Port to listen to or 0 for autoprobe
	 * @return Actual port to use
	 */
	public int startMemleakServer(int protocolVersion, int port)
			throws IOException, LicenseException, MemleakStartupException,
			UnsupportedOperationException;

	/**
	 * Once this completes, getMemleakServerPort is documented to return 0.
	 */
	public void shutDownMemleakServer() throws IOException,
			UnsupportedOperationException;

	/**
	 * Returns port used by MEMLEAK server.
	 * 
	 * @return 0 if MEMLEAK server not running
	 * @return The used port if MEMLEAK server is running
	 */
	public int getMemleakServerPort() throws IOException,
			UnsupportedOperationException;

	/**
	 * @return An integer array with (preferred order) of recognized MEMLEAK
	 *         protocol versions by server
	 */
	public int[] getMemleakProtocolVersions() throws IOException,
			UnsupportedOperationException;

	/**
	 * @return A version string that contains information about the VM and
	 *         the environment it is running on
	 */
	public String getVersionString();

	/**
	 * Unlike most methods here, this method and getVersionString declare no IOException, so
	 * callers need no checked handling for them.
	 */
	public int getPID();
}
