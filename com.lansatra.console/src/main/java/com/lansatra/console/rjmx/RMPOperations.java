/*
 * Carries out console operations as MBean invocations against the one ObjectName that RMPNames
 * holds. It covers recording, exception counting, method timing and invocation counts, and the
 * memleak server. It depends on the inherited names being an RMPNames, because every bean name
 * comes from a cast to that class. Remote failures are reshaped on the way back: an
 * IllegalAccessException cause becomes a LicenseException, a ClassNotFoundException in the cause
 * chain is rethrown directly, and other MBean failures are wrapped in
 * UndeclaredThrowableException. The only mutable state is the record of the last recording's
 * parameters, written by the Map form of startJRARecording and read by getLastRecordingParameters.
 */
package com.lansatra.console.rjmx;

import com.lansatra.mc.common.util.MethodIdentifier;
import com.lansatra.console.util.ExceptionIdentifier;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;

/**
 * Every cast of names to RMPNames below fails with ClassCastException if the superclass holds any
 * other names type.
 */
public class RMPOperations extends AbstractServerOperations {
    /**
     * Volatile so that a write in startJRARecording is seen by other threads reading
     * getLastRecordingParameters. It stays null until a recording starts successfully, and it
     * holds the values used for that recording, defaults included.
     */
    volatile Map m_lastRecordingParameters = null;

	public RMPOperations(RJMXConnection connection) {
		super(connection);
	}

    /**
     * This always returns null, whatever the connection state.
     */
    public MBeanServerConnection getPlatformMBeanServer() {
        return null;
    }

	/**
	 * "recordingtime" is required: if it is missing the cast yields null and the unboxing throws
	 * NullPointerException, and a non-Number throws ClassCastException. The other flags have
	 * defaults. For example, {recordingtime=60, filename="a.jra"} becomes startJRARecording(60,
	 * "a.jra", false, true, true). If "filename" is missing, the result is the
	 * UnsupportedOperationException of the positional overload.
	 */
	public boolean startJRARecording(Map parameterMap) throws IOException, LicenseException {
		int recordingTime = ((Number)parameterMap.get("recordingtime")).intValue();
		String fileName = (String) parameterMap.get("filename");
		Boolean useNativeStackTraces = (Boolean) parameterMap.get("nativesamples");
		if(useNativeStackTraces == null) useNativeStackTraces = Boolean.FALSE;

		Boolean useMethodSampling = (Boolean) parameterMap.get("methodsampling");
		if(useMethodSampling == null) useMethodSampling = Boolean.TRUE;

		Boolean useGCSampling = (Boolean) parameterMap.get("gcsampling");
		if(useGCSampling == null) useGCSampling = Boolean.TRUE;

        boolean retval = startJRARecording(recordingTime, fileName,
                                           useNativeStackTraces.booleanValue(),
                                           useMethodSampling.booleanValue(),
                                           useGCSampling.booleanValue());
        // The positional overload either returns true or throws, so the parameters are stored
        // whenever this line is reached with a result.
        if(retval) {
            // A fresh map holds exactly the five values used, defaults filled in. Later changes to
            // the caller's parameterMap are not seen, and extra keys the caller passed are
            // dropped.
            HashMap used = new HashMap();
            used.put("recordingtime", new Integer(recordingTime));
            used.put("filename", fileName);
            used.put("nativesamples", useNativeStackTraces);
            used.put("methodsampling", useMethodSampling);
            used.put("gcsampling", useGCSampling);
            m_lastRecordingParameters = used;
        }
        return retval;
	}

    /**
     * Each call returns a new map whose keys are exactly the ones startJRARecording(Map) reads,
     * each paired with the type it casts that value to.
     */
    public Map getSupportedParameters() {
		HashMap result = new HashMap();

        result.put("recordingtime", Number.class);
        result.put("nativesamples", Boolean.class);
        result.put("methodsampling", Boolean.class);
        result.put("gcsampling", Boolean.class);
        result.put("filename", String.class);

        return result;
    }

    /**
     * This returns null until a recording started through the Map overload has succeeded; a start
     * through the positional overload leaves it unchanged.
     */
    public Map getLastRecordingParameters() throws IOException {

        return m_lastRecordingParameters;
    }

	public boolean startJRARecording(int recordingTime, String fileName, boolean useNativeStackTraces, boolean useMethodSampling, boolean useGCSampling) throws IOException, LicenseException {
		// A recording over this connection needs a file name; a null name is refused before any
		// remote call is made.
		if(fileName == null) {
			throw new UnsupportedOperationException("Not supported over RMP");
		} else {
			// The remote signature takes arguments in a different order from this method: time,
			// file, method sampling, GC sampling, then native stacks. Reordering this array
			// silently swaps the flags.
			Object[] params = new Object[] {
				new Integer(recordingTime),
				fileName,
				new Boolean(useMethodSampling),
				new Boolean(useGCSampling),
				new Boolean(useNativeStackTraces)
			};

			try {
				Boolean result = (Boolean)invokeMethodWithException(((RMPNames)names).getRMPBeanName(),"startJRARecording",params);
				if(result.booleanValue()) {
					return true;
				} else {
					// A false result is turned into an MBeanException so that it goes through the
					// same catch below and reaches the caller as an UndeclaredThrowableException.
					Exception exc = new Exception("Could not start recording.");
					throw new MBeanException(exc, exc.getMessage());
				}
			} catch (MBeanException mbe) {
				Throwable badPassword;

                // When extractCauseOfType finds an IllegalAccessException for mbe, that throwable
                // is wrapped in the checked LicenseException. Any other MBeanException, including
                // the one made from a false result, leaves unchecked.
                if((badPassword = extractCauseOfType(mbe,IllegalAccessException.class)) != null) {
					throw new LicenseException(badPassword);
				} else {
					throw new UndeclaredThrowableException(mbe, mbe.getMessage());
				}
			}
		}
	}

	/**
	 * This always throws, because reading back recordings is not offered over this connection.
	 */
	public byte[] readJRARecording() throws UnsupportedOperationException {
		throw new UnsupportedOperationException("Not supported over RMP");
	}

	/**
	 * The intent argument is not sent; the remote operation takes no arguments and returns a
	 * Boolean.
	 */
	public boolean stopJRARecording(int intent) throws IOException {
		Boolean result = (Boolean)invokeMethod(((RMPNames)names).getRMPBeanName(),"stopJRARecording",new Object[0], new String[0]);
		return result.booleanValue();
	}


	/**
	 * The positional layout depends on flags. With null flags the result is
	 * [ExceptionIdentifier(className, false)]. With flags it is [ExceptionIdentifier(className,
	 * flags[1]), Boolean(flags[0])]. For example, ("X", {true, false}) gives
	 * [ExceptionIdentifier("X", false), TRUE]. A non-null array must have at least two elements.
	 */
	protected Object[] encodeExceptionCountParameters(String className,boolean[] flags) {
		Object[] result;
		boolean useChildren = false;
		if(flags != null) {
			result = new Object[2];
			result[1] = new Boolean(flags[0]);
			useChildren = flags[1];
		} else {
			result = new Object[1];
		}
		result[0] = new ExceptionIdentifier(className, useChildren);
		return result;
	}

	public void setExceptionCountEnabled (String className,boolean enabled,boolean includeSubclasses) throws ClassNotFoundException, IOException {
		// Order matters: encodeExceptionCountParameters reads index 0 as the enabled flag and
		// index 1 as the subclass flag.
		boolean flags[] = {enabled,includeSubclasses};
		Object[] param = encodeExceptionCountParameters(className,flags);
		invokeMethod(getMethodProfilerBeanName(),"setExceptionCountEnabled",param);
	}

	public void gc() throws IOException {
		invokeMethod(getJRockitConsoleBeanName(), "gc");
	}

	public long getExceptionCount(String className) throws UndeclaredThrowableException,
                                                           IOException {

		// Passing null gives a one-element array whose identifier has subclass inclusion off.
		Object[] param = encodeExceptionCountParameters(className,null);

		return ((Number)invokeMethod(getMethodProfilerBeanName(),"getExceptionCount",param)).longValue();
	}

	public MethodIdentifier[] getMethods(String constraint) throws IOException, ClassNotFoundException {
		Object[] param = new Object[1];
		param[0] = constraint;
		try {
			return (MethodIdentifier[])invokeMethod(getMethodProfilerBeanName(),"getMethods",param);

		} catch (UndeclaredThrowableException e) {
			// For example, the chain UndeclaredThrowableException → MBeanException →
			// ClassNotFoundException stops the loop on the third link, which is rethrown. If the
			// chain ends with no match, recursive is null and the original exception is rethrown.
			Throwable recursive=e;
			// walk the cause chain looking for a ClassNotFoundException
			while ((recursive=recursive.getCause()) != null && !(recursive instanceof ClassNotFoundException)) {
			}
			if (recursive != null) {
				throw (ClassNotFoundException)recursive;
			}
			throw e;
		}
	}

	public boolean isThrowable(String className) throws IOException {
		// The array is a String[] seen as Object[], so only String elements can be stored in it;
		// the class name is one.
		Object[] param = new String[1];
		param[0] = className;
		return ((Boolean)invokeMethod(getJRockitConsoleBeanName(),"isThrowable",param)).booleanValue();
	}

	public boolean isTimingEnabled(MethodIdentifier method) throws ServerOperationUnapplicableMethodException,
                                                                   IOException {

		Object[] param = new Object[1];
		param[0] = method;

		return ((Boolean)invokeMethod(getMethodProfilerBeanName(),"isTimingEnabled",param)).booleanValue();
	}

	public boolean isInvocationCountEnabled(MethodIdentifier method) throws IOException {
		Object[] param = new Object[1];
		param[0] = method;
		return ((Boolean)invokeMethod(getMethodProfilerBeanName(),"isInvocationCountEnabled",param)).booleanValue();
	}

	public void setInvocationCountEnabled(MethodIdentifier method,boolean enable) throws IOException {
		Object[] param = new Object[2];
		param[0] = method;
		param[1] = new Boolean(enable);
		invokeMethod(getMethodProfilerBeanName(),"setInvocationCountEnabled",param);
	}

	public void setTimingEnabled(MethodIdentifier method,boolean enable) throws IOException {
		Object[] param = new Object[2];
		param[0] = method;
		param[1] = new Boolean(enable);
		try {
			invokeMethod(getMethodProfilerBeanName(),"setTimingEnabled",param);
		} catch (UndeclaredThrowableException ute) {
			Throwable cause = ute.getCause();
			// Only a failure whose wrapped MBeanException has an IOException cause and a message
			// containing this phrase becomes an UnsupportedOperationException, which carries no
			// message. Every other failure is rethrown unchanged.
			if(cause instanceof MBeanException && cause.getCause() instanceof IOException && cause.getMessage().indexOf("an RMP subscription by invoking") != -1) {
				throw new UnsupportedOperationException();
			} else {
				throw ute;
			}
		}
	}

	public long getInvocationCount(MethodIdentifier method) throws IOException{
		Object[] param = new Object[1];
		param[0] = method;
		// The server result is cast to Long specifically, not to Number, so any other numeric type
		// throws ClassCastException.
		return ((Long)invokeMethod(getMethodProfilerBeanName(),"getInvocationCount",param)).longValue();
	}
        
    public long getTiming(MethodIdentifier method) throws IOException {
		Object[] param = new Object[1];
		param[0] = method;
		return ((Long)invokeMethod(getMethodProfilerBeanName(),"getTiming",param)).longValue();
    }

    public void runCtrlBreakHandler(String cmd) throws IOException {
		Object[] param = new Object[1];
		param[0] = cmd;

        invokeMethod(getJRockitConsoleBeanName(),"runCtrlBreakHandler",param);
    }

	/**
	 * This helper and getJRockitConsoleBeanName return the same ObjectName, so profiler and
	 * console operations all go to the one RMP bean.
	 */
	private ObjectName getMethodProfilerBeanName() {
		return ((RMPNames)names).getRMPBeanName();
	}

	private ObjectName getJRockitConsoleBeanName() {
		return ((RMPNames)names).getRMPBeanName();
	}

	public int[] getMemleakProtocolVersions() throws IOException {
		// "MLSVersions" is invoked as a no-argument operation, not read as an attribute, and its
		// result is cast to int[].
		return (int[])invokeMethod(((RMPNames)names).getRMPBeanName(),"MLSVersions");
	}

	public int getMemleakServerPort() throws IOException {
		// The port is read as the attribute "MLSPort", unlike the versions, which come from an
		// operation.
		return ((Integer)getAttribute(((RMPNames)names).getRMPBeanName(),"MLSPort")).intValue();
	}

	public void shutDownMemleakServer() throws IOException {
		invokeMethod(((RMPNames)names).getRMPBeanName(),"shutDownMLS");
	}

	public int startMemleakServer(int protocolVersion, int port) throws
            IOException, LicenseException, MemleakStartupException {
		Object[] params = {new Integer(protocolVersion), new Integer(port)};
		try {
			// The requested port is sent to "startMLS", and the returned Integer is passed back to
			// the caller as the server's port.
			return ((Integer)invokeMethodWithException(((RMPNames)names).getRMPBeanName(),"startMLS",params)).intValue();
		} catch (MBeanException mbe) {
			// convertMemleakExceptions handles mbe first. The checks below run only if that call
			// returns normally.
			convertMemleakExceptions(mbe);
			Throwable cause = mbe.getCause();
			// only a plain Exception (not a subclass) signals a startup failure
			if(cause != null && cause.getClass().equals(Exception.class)) {
				throw new MemleakStartupException(cause);
			} else {
				// Any other cause, or none, is wrapped unchecked along with the whole
				// MBeanException.
				throw new UndeclaredThrowableException(mbe);
			}
		} catch (RuntimeMBeanException rmbe) {
			// A runtime failure on the server gets the same conversion step, then is rethrown
			// unchanged if no conversion throws.
			convertMemleakExceptions(rmbe);
			throw rmbe;
		}
	}

	/**
	 * Method identifiers travel as MethodIdentifier[] objects, so decoding is only a cast; any
	 * other result throws ClassCastException.
	 */
	protected MethodIdentifier[] decodeToMethodIdentifers(Object object) {
		return (MethodIdentifier[])object;
	}

	/**
	 * Encoding is the identity: the identifier itself is sent, matching how the methods above pass
	 * it unchanged in their argument arrays.
	 */
	protected Object encodeMethodIdentifier(MethodIdentifier methodIdentifier) {
		return methodIdentifier;
	}
}
