package com.lansatra.mc.rjmx.proxy.internal;

import com.lansatra.mc.common.util.MethodDescriptor;
import com.lansatra.mc.common.util.MethodIdentifier;
import com.lansatra.mc.rjmx.internal.RJMXConnection;
import com.lansatra.mc.rjmx.proxy.LicenseException;
import com.lansatra.mc.rjmx.proxy.MemleakStartupException;
import com.lansatra.mc.rjmx.proxy.ProfilingOperationException;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.management.MBeanException;
import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;

/**
 * Operations on the JRockit specific MBeans (profiler, JRA, diagnostic commands, memleak server,
 * console helper), named by JMXR28Names.
 */
public class JMXR27Operations extends AbstractProxyOperations {
	private final static String JRA_FILENAME = "filename"; //$NON-NLS-1$
	private final static String JRA_ZIP = "zip"; //$NON-NLS-1$
	private final static String JRA_FILENAME_DOWNLOADING = "filename_downloading"; //$NON-NLS-1$
	private final static String METHOD_ID_ARRAY_CLASS = "[Lbea.jrockit.management.MethodID;"; //$NON-NLS-1$

	/** Method identifiers decoded here, mapped to the server objects they were decoded from. */
	private final Map m_midCache = new HashMap();

	public JMXR27Operations(RJMXConnection connection) {
		super(connection);
	}

	public void gc() throws IOException {
		invokeMethod(JMXR28Names.MBEAN_JROCKIT_GARBAGE_COLLECTOR, "gc"); //$NON-NLS-1$
	}

	public byte[] readJRARecording() throws IOException {
		return (byte[]) invokeMethod(JMXR28Names.MBEAN_JRA_MBEAN, "read"); //$NON-NLS-1$
	}

	/**
	 * The download file name is a client side setting and is not sent to the server. An
	 * IllegalAccessException on the server means the recording is not licensed.
	 */
	public boolean startJRARecording(Map parameters) throws IOException, LicenseException {
		if (parameters != null) {
			parameters.remove(JRA_FILENAME_DOWNLOADING);
		}
		try {
			invokeMethodWithException(JMXR28Names.MBEAN_JRA_MBEAN, "start", new Object[] {parameters}, //$NON-NLS-1$
					new String[] {Map.class.getName()});
			return true;
		} catch (MBeanException mbe) {
			Throwable cause = extractCauseOfType(mbe, IllegalAccessException.class);
			if (cause != null) {
				throw new LicenseException(cause);
			}
			throw new UndeclaredThrowableException(mbe, mbe.getMessage());
		}
	}

	/**
	 * Intent JRA_TRUNCATE stops and keeps the data on VMs from version 27.5; anything else aborts
	 * and discards the recording.
	 */
	public boolean stopJRARecording(int intent) throws IOException {
		String method = "abortAndDiscard"; //$NON-NLS-1$
		if (intent == JRA_TRUNCATE) {
			String vm = getVersionString();
			if (vm != null && vm.substring(1).compareTo("27.5") >= 0) { //$NON-NLS-1$
				method = "stopAndTruncate"; //$NON-NLS-1$
			}
		}
		return ((Boolean) invokeMethod(JMXR28Names.MBEAN_JRA_MBEAN, method)).booleanValue();
	}

	public Map getLastRecordingParameters() throws IOException {
		return (Map) getAttribute(JMXR28Names.MBEAN_JRA_MBEAN, "LastRecordingParameters"); //$NON-NLS-1$
	}

	/**
	 * The server's parameters, less the server side file name (the recording is downloaded) and
	 * zip; the download file name is added.
	 */
	public Map getSupportedParameters() throws IOException {
		Map serverParameters = (Map) getAttribute(JMXR28Names.MBEAN_JRA_MBEAN, "SupportedParameters"); //$NON-NLS-1$
		if (serverParameters == null) {
			return null;
		}
		Map parameters = new HashMap(serverParameters);
		if (getVersionString() != null) {
			parameters.remove(JRA_ZIP);
		}
		parameters.remove(JRA_FILENAME);
		parameters.put(JRA_FILENAME_DOWNLOADING, java.io.File.class);
		return parameters;
	}

	public String getVersionString() {
		try {
			return connection.getAttribute(new ObjectName("java.lang:type=Runtime"), "VmVersion").toString(); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Error resolving JVM version attribute!", e); //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * Decodes the bea.jrockit.management.MethodID[] the profiler returns, reading the elements by
	 * reflection.
	 */
	protected MethodIdentifier[] decodeToMethodIdentifers(Object array) {
		if (array == null || !array.getClass().getName().equals(METHOD_ID_ARRAY_CLASS)) {
			throw new IllegalArgumentException("Could not decode data supposed to represent method identifiers."); //$NON-NLS-1$
		}
		int length = Array.getLength(array);
		MethodIdentifier[] result = new MethodIdentifier[length];
		for (int i = 0; i < length; i++) {
			Object next = Array.get(array, i);
			try {
				Class idClass = next.getClass();
				String className = (String) idClass.getMethod("getClassName").invoke(next); //$NON-NLS-1$
				String methodName = (String) idClass.getMethod("getMethodName").invoke(next); //$NON-NLS-1$
				String returnType = (String) idClass.getMethod("getReturnTypeName").invoke(next); //$NON-NLS-1$
				String[] paramTypeNames = (String[]) idClass.getMethod("getParamTypeNames").invoke(next); //$NON-NLS-1$
				StringBuffer params = new StringBuffer();
				for (int p = 0; p < paramTypeNames.length; p++) {
					if (p > 0) {
						params.append(',');
					}
					params.append(paramTypeNames[p]);
				}
				result[i] = new MethodIdentifier(className, methodName, new MethodDescriptor(params.toString(),
						returnType));
				m_midCache.put(result[i], next);
			} catch (Exception e) {
				IllegalArgumentException iae = new IllegalArgumentException(
						"Could not decode data supposed to represent method identifiers."); //$NON-NLS-1$
				iae.initCause(e);
				throw iae;
			}
		}
		return result;
	}

	/**
	 * Returns the server object a method identifier was decoded from, listing the methods of its
	 * class if it has not been seen yet.
	 */
	protected Object encodeMethodIdentifier(MethodIdentifier id) {
		try {
			Object mid = m_midCache.get(id);
			if (mid == null) {
				getMethods(id.getClassName());
				mid = m_midCache.get(id);
			}
			if (mid == null) {
				throw new IOException("Could not find the method " + id + " in the JVM!"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return mid;
		} catch (Exception e) {
			IllegalArgumentException iae = new IllegalArgumentException("Could not encode method identifiers data."); //$NON-NLS-1$
			iae.initCause(e);
			throw iae;
		}
	}

	/**
	 * {className} when flags is null, otherwise {className, flags[0], flags[1]}.
	 */
	protected Object[] encodeExceptionCountParameters(String exceptionClassName, boolean[] flags) {
		if (flags == null) {
			return new Object[] {exceptionClassName};
		}
		return new Object[] {exceptionClassName, Boolean.valueOf(flags[0]), Boolean.valueOf(flags[1])};
	}

	public void setExceptionCountEnabled(String exceptionClassName, boolean enabled, boolean includeSubclasses)
			throws ClassNotFoundException, IOException {
		invokeMethod(JMXR28Names.MBEAN_PROFILER, "setExceptionCountEnabled", encodeExceptionCountParameters( //$NON-NLS-1$
				exceptionClassName, new boolean[] {enabled, includeSubclasses}));
	}

	public long getExceptionCount(String exceptionClassName) throws ProfilingOperationException, IOException {
		return ((Number) invokeMethod(JMXR28Names.MBEAN_PROFILER, "getExceptionCount", //$NON-NLS-1$
				encodeExceptionCountParameters(exceptionClassName, null))).longValue();
	}

	/**
	 * A ClassNotFoundException in the cause chain is rethrown as such.
	 */
	public MethodIdentifier[] getMethods(String className) throws IOException, ClassNotFoundException {
		try {
			return decodeToMethodIdentifers(invokeMethod(JMXR28Names.MBEAN_PROFILER, "getMethods", //$NON-NLS-1$
					new Object[] {className}));
		} catch (UndeclaredThrowableException ute) {
			Throwable cause = ute;
			while ((cause = cause.getCause()) != null) {
				if (cause instanceof ClassNotFoundException) {
					throw (ClassNotFoundException) cause;
				}
			}
			throw ute;
		}
	}

	/**
	 * Asks the console helper whether java.lang.Throwable is assignable from the named class.
	 */
	public boolean isThrowable(String className) throws IOException {
		return ((Boolean) invokeMethod(JMXR28Names.MXBEAN_CONSOLE, "isAssignableFrom", new Object[] { //$NON-NLS-1$
				"java.lang.Throwable", className})).booleanValue(); //$NON-NLS-1$
	}

	public boolean isTimingEnabled(MethodIdentifier methodId) throws ProfilingOperationException, IOException {
		return invokeProfilerQuery("isTimingEnabled", methodId); //$NON-NLS-1$
	}

	public boolean isInvocationCountEnabled(MethodIdentifier methodId) throws ProfilingOperationException,
			IOException {
		return invokeProfilerQuery("isInvocationCountEnabled", methodId); //$NON-NLS-1$
	}

	/**
	 * Failures of the query, including those of encoding the method, are reported as
	 * ProfilingOperationException.
	 */
	private boolean invokeProfilerQuery(String operation, MethodIdentifier methodId)
			throws ProfilingOperationException {
		try {
			return ((Boolean) invokeMethod(JMXR28Names.MBEAN_PROFILER, operation, new Object[] {
					encodeMethodIdentifier(methodId)}, new String[] {"bea.jrockit.management.MethodID"})).booleanValue(); //$NON-NLS-1$
		} catch (Exception e) {
			throw new ProfilingOperationException(e);
		}
	}

	public void setInvocationCountEnabled(MethodIdentifier methodId, boolean enable) throws IOException {
		invokeMethod(JMXR28Names.MBEAN_PROFILER, "setInvocationCountEnabled", new Object[] { //$NON-NLS-1$
				encodeMethodIdentifier(methodId), Boolean.valueOf(enable)}, new String[] {
				"bea.jrockit.management.MethodID", boolean.class.getName()}); //$NON-NLS-1$
	}

	/**
	 * An UnsupportedOperationException from the server is rethrown as such.
	 */
	public void setTimingEnabled(MethodIdentifier methodId, boolean enable) throws UnsupportedOperationException,
			IOException {
		try {
			invokeMethod(JMXR28Names.MBEAN_PROFILER, "setTimingEnabled", new Object[] { //$NON-NLS-1$
					encodeMethodIdentifier(methodId), Boolean.valueOf(enable)}, new String[] {
					"bea.jrockit.management.MethodID", boolean.class.getName()}); //$NON-NLS-1$
		} catch (RuntimeMBeanException rmbe) {
			if (rmbe.getTargetException() instanceof UnsupportedOperationException) {
				throw (UnsupportedOperationException) rmbe.getTargetException();
			}
			throw rmbe;
		}
	}

	public long getInvocationCount(MethodIdentifier methodId) throws IOException {
		return ((Number) invokeMethod(JMXR28Names.MBEAN_PROFILER, "getInvocationCount", new Object[] { //$NON-NLS-1$
				encodeMethodIdentifier(methodId)}, new String[] {"bea.jrockit.management.MethodID"})).longValue(); //$NON-NLS-1$
	}

	public long getTiming(MethodIdentifier methodId) throws IOException {
		return ((Number) invokeMethod(JMXR28Names.MBEAN_PROFILER, "getTiming", new Object[] { //$NON-NLS-1$
				encodeMethodIdentifier(methodId)}, new String[] {"bea.jrockit.management.MethodID"})).longValue(); //$NON-NLS-1$
	}

	public String getThreadStackDump() throws IOException {
		return runCtrlBreakHandlerWithResult("print_threads nativestack=true jvmmonitors=true"); //$NON-NLS-1$
	}

	public String runCtrlBreakHandlerWithResult(String actions) throws IOException {
		return (String) invokeMethod(JMXR28Names.MBEAN_DIAGNOSTIC_COMMAND, "execute", //$NON-NLS-1$
				splitCtrlBreakArguments(actions), new String[] {String.class.getName(), String.class.getName()});
	}

	public void runCtrlBreakHandler(String actions) throws IOException {
		invokeMethod(JMXR28Names.MBEAN_DIAGNOSTIC_COMMAND, "executeDefault", splitCtrlBreakArguments(actions), //$NON-NLS-1$
				new String[] {String.class.getName(), String.class.getName()});
	}

	/**
	 * Splits at the first space into {command, arguments}; without a space the arguments are null.
	 */
	protected static Object[] splitCtrlBreakArguments(String args) {
		int firstSpace = args.indexOf(' ');
		if (firstSpace < 0) {
			return new Object[] {args, null};
		}
		return new Object[] {args.substring(0, firstSpace), args.substring(firstSpace + 1)};
	}

	public int[] getMemleakProtocolVersions() throws IOException {
		return (int[]) getAttribute(JMXR28Names.MBEAN_MEMLEAK_MBEAN, "ProtocolVersions"); //$NON-NLS-1$
	}

	public int getMemleakServerPort() throws IOException {
		return ((Integer) getAttribute(JMXR28Names.MBEAN_MEMLEAK_MBEAN, "ServerPort")).intValue(); //$NON-NLS-1$
	}

	public void shutDownMemleakServer() throws IOException {
		invokeMethod(JMXR28Names.MBEAN_MEMLEAK_MBEAN, "shutDownServer"); //$NON-NLS-1$
	}

	public int startMemleakServer(int protocolVersion, int port) throws IOException, LicenseException,
			MemleakStartupException {
		try {
			return ((Integer) invokeMethodWithException(JMXR28Names.MBEAN_MEMLEAK_MBEAN, "startServer", //$NON-NLS-1$
					new Object[] {Integer.valueOf(protocolVersion), Integer.valueOf(port)})).intValue();
		} catch (MBeanException mbe) {
			convertMemleakExceptions(mbe);
			throw new UndeclaredThrowableException(mbe);
		} catch (RuntimeMBeanException rmbe) {
			convertMemleakExceptions(rmbe);
			throw rmbe;
		}
	}
}
