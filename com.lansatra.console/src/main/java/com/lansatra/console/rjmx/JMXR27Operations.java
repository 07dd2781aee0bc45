/*
 * Carries out server operations on a remote VM by invoking JMX operations and reading attributes
 * on the MBeans named by getNames(), through helpers inherited from the superclass. Recording
 * calls go to the JRA MBean, memleak calls to the memleak MBean, and diagnostic commands split a
 * command line into a name and one argument string. Profiler calls must turn a MethodIdentifier
 * back into the server's own method-ID object, which comes from m_midCache; that cache is filled
 * only as a side effect of decoding getMethods results. Some server-side exceptions are remapped,
 * for example an IllegalAccessException cause becomes LicenseException.
 */
package com.lansatra.console.rjmx;

import com.lansatra.mc.common.util.MalformedDescriptorException;
import com.lansatra.mc.common.util.MethodDescriptor;
import com.lansatra.mc.common.util.MethodIdentifier;
import com.lansatra.console.model.ConsoleModel;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;

/**
 * An adapter against the JMX-server operations provided by an ordinary 
 * JRockit JMX MBeans.
 */
public class JMXR27Operations extends AbstractServerOperations {
	
	// ================================ Fields ===========================================

	private HashMap m_midCache = new HashMap();

	/**
	 * Lazily resolved Class objects shared by all instances: each use copies the field into a
	 * local, resolves it with Class.forName when it is still null, then stores it back.
	 */
	static Class mapClassCache;
	static Class illegalAccessClassCache;
	static Class fileClassCache; 
	
	// ================================= Ctors ===========================================
	public JMXR27Operations(RJMXConnection connection) {
		super(connection);
	} 

	public MBeanServerConnection getPlatformMBeanServer() {
			return null; // not available
	}
	
	public void gc() throws IOException 
	{
		invokeMethod(getNames().MBEAN_JROCKIT_GARBAGE_COLLECTOR, "gc");
	}

	
	
	/**
	 * JRAInputStream calls this repeatedly, and a null result is taken as the end of the recording
	 * data.
	 */
	public byte[] readJRARecording() throws IOException
	{	
			return (byte[]) invokeMethod(getNames().MBEAN_JRA_MBEAN, "read");
	}
	
	/**
	 * The caller's map is changed in place: FILENAME_DOWNLOADING is removed before the map is
	 * sent, since patchSupportedFeatures adds that key on the client side. This method returns
	 * true on success and otherwise throws; it never returns false.
	 */
	public boolean startJRARecording(Map params) throws IOException,LicenseException
	{
		if (null != params) {
			params.remove(JRAParameters.FILENAME_DOWNLOADING);
		}

		Object[] pars = {params};

		Class mapClassCache_local = mapClassCache;
		if (null == mapClassCache_local) {
			try {
				mapClassCache_local = Class.forName("java.util.Map");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			mapClassCache = mapClassCache_local;
		}
		// The signature is given explicitly as java.util.Map, so the operation is matched by its
		// declared parameter type rather than by the argument's runtime class, which may be a
		// HashMap or null.
		String[] sig = 
			new String[] {
				mapClassCache_local.getName()};
		
		try 
		{
			invokeMethodWithException(getNames().MBEAN_JRA_MBEAN, "start", pars, sig);
			return true;
		} 
		catch(MBeanException mbe)
		{
			Throwable cause;

			Class illegalAccessClassCache_local = illegalAccessClassCache;
			if (null == illegalAccessClassCache_local) {
				try {
					illegalAccessClassCache_local = Class.forName("java.lang.IllegalAccessException");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				illegalAccessClassCache = illegalAccessClassCache_local;
			}

			// Only an IllegalAccessException found by extractCauseOfType becomes a
			// LicenseException; any other MBeanException is rethrown unchecked, wrapped in
			// UndeclaredThrowableException.
			if ((cause = extractCauseOfType(mbe,illegalAccessClassCache_local)) != null)
				throw new LicenseException(cause);
			throw new UndeclaredThrowableException(mbe, mbe.getMessage());
		}
	}
	
	/**
	 * Works on a copy, so the server's map is not changed. ZIP is removed whenever a version
	 * string can be read, FILENAME is always removed, and FILENAME_DOWNLOADING is added, mapped to
	 * the File class as its value type. A null map is returned as null.
	 */
	protected Map patchSupportedFeatures(Map featuresFromD2) {
		if (featuresFromD2 != null) {
			HashMap features = new HashMap(featuresFromD2);
			
			String vmVersion = getVersionString();
			if (vmVersion != null) {
				features.remove(JRAParameters.ZIP);
			}
			features.remove(JRAParameters.FILENAME);
			
			Class fileClassCache_local = fileClassCache;
			if (null == fileClassCache_local) {
				try {
					fileClassCache_local = Class.forName("java.io.File");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				fileClassCache = fileClassCache_local;
			}

			features.put(
					JRAParameters.FILENAME_DOWNLOADING,
                                        fileClassCache_local);
			
			return features;
		} else {
			return featuresFromD2;
		}
	}
	
	
	public Map getLastRecordingParameters() throws IOException 
	{	
			return (Map) getAttribute(getNames().MBEAN_JRA_MBEAN, "LastRecordingParameters");
	}
	
	public Map getSupportedParameters() throws IOException
	{	
			return patchSupportedFeatures((Map) getAttribute(getNames().MBEAN_JRA_MBEAN, "SupportedParameters"));
	}
	
	/**
	 * For example, (60, null, true, false, true) sends {recordingtime=60, nativesamples=TRUE,
	 * methodsampling=FALSE, gcsampling=TRUE} with no filename key. The map then goes through the
	 * Map overload, with its key stripping and license mapping.
	 */
	public boolean startJRARecording(int recordingTime,
	                             String filename,
	                             boolean nativeSamples,
	                             boolean methodSampling,
	                             boolean gcSampling) throws IOException, LicenseException
	{
		Map params = new HashMap();
		params.put(JRAParameters.RECORDINGTIME, new Integer(recordingTime));
		if (filename != null) 
			params.put(JRAParameters.FILENAME, filename);
		params.put(JRAParameters.NATIVESAMPLES, new Boolean(nativeSamples));
		params.put(JRAParameters.METHODSAMPLING, new Boolean(methodSampling));
		params.put(JRAParameters.GCSAMPLING, new Boolean(gcSampling));		
		return startJRARecording(params);
	}
	
	public boolean stopJRARecording(int intent) throws IOException 
	{
		// abortAndDiscard is used for every intent except JRA_TRUNCATE on a new enough VM. A null
		// version also falls back to it.
		String method = "abortAndDiscard";
		if (intent == JRA_TRUNCATE) {
			String vm = getVersionString();
			
			// The version is compared without its first character.
			if (null != vm && vm
					.substring(1).compareTo("27.5") >= 0)
				method = "stopAndTruncate";
		}
		
		return ((Boolean) invokeMethod(getNames().MBEAN_JRA_MBEAN,method)).booleanValue();
	}

	/**
	 * Accepts only an array whose runtime class name matches exactly, and reads four getters
	 * reflectively from each element. Each decoded identifier is cached against its raw element so
	 * that encodeMethodIdentifier can send the same object back. Any failure is rethrown as
	 * IllegalArgumentException with the cause; elements decoded before the failure stay cached.
	 */
	protected MethodIdentifier[] decodeToMethodIdentifers(Object array) {
		
		if (array.getClass().getName().equals("[Lbea.jrockit.management.MethodID;"))
		{
			int length = Array.getLength(array);
			MethodIdentifier[] rc = new MethodIdentifier[length];
			for(int i = 0; i < length; i++)
			{
				Object next = Array.get(array, i);
				try {
					String className = (String) next.getClass().getDeclaredMethod("getClassName", null).invoke(next, null);
					String methodName = (String) next.getClass().getDeclaredMethod("getMethodName", null).invoke(next, null);
					String returnType = (String) next.getClass().getDeclaredMethod("getReturnTypeName", null).invoke(next, null);
					String[] paramTypeNames = (String[]) next.getClass().getDeclaredMethod("getParamTypeNames", null).invoke(next, null);
					StringBuffer params = new StringBuffer();
					// Joins the parameter names with commas and no trailing comma: {int,
					// java.lang.String} gives int,java.lang.String. For an empty array lMinusOne
					// is -1, so both the loop and the last append are skipped and the string is
					// empty.
					final int lMinusOne = paramTypeNames.length - 1;
					for(int l = 0; l <  lMinusOne; l++)
					{
						params.append(paramTypeNames[l]);
						params.append(',');	
					}
					if (lMinusOne >= 0) {
						params.append(paramTypeNames[lMinusOne]);
					}
					rc[i] = toMethodIdentifier(className, methodName, returnType, params.toString());
					m_midCache.put(rc[i], next);
				} catch (Throwable t)
				{
					IllegalArgumentException iae = new IllegalArgumentException("Could not decode data supposed to represent method identifiers.");
					iae.initCause(t);
					throw iae;
				}				
			}
			return rc;
		} else {
			throw new IllegalArgumentException("Could not decode data supposed to represent method identifiers.");
		}
	}

	/**
	 * Builds the descriptor from the comma-joined parameter string and the return type name. A
	 * MalformedDescriptorException here is caught and wrapped by decodeToMethodIdentifers.
	 */
	private static MethodIdentifier toMethodIdentifier(String className,
													   String methodName,
													   String returnTypeName,
													   String paramTypeNames)
													   throws MalformedDescriptorException
	{
		return
			new MethodIdentifier(className,
								 methodName,
								 new MethodDescriptor(paramTypeNames, returnTypeName));
	}
	
	/**
	 * On a cache miss, getMethods is called with the identifier's class name as its spec purely to
	 * refill m_midCache through decoding, and the cache is then checked a second time. If the
	 * entry is still absent, an IOException is thrown.
	 */
	private Object toMethodID(MethodIdentifier identifier) throws IOException, ClassNotFoundException
	{
		Object mid = m_midCache.get(identifier);

		if (null == mid)
			getMethods(identifier.getClassName());

		mid = m_midCache.get(identifier);

		if (null == mid)
			throw new IOException(
				new StringBuffer("Could not find the method ").append(identifier).append(" in the JVM!").toString());

		return mid;
	}
	
	public String getThreadStackDump() throws IOException {
		return runCtrlBreakHandlerWithResults("print_threads nativestack=true jvmmonitors=true");
	}
	
	
	
	/**
	 * Any failure, whether connection, name or attribute, is logged at SEVERE and turned into
	 * null. patchSupportedFeatures and stopJRARecording both treat null as an unknown version.
	 */
	public String getVersionString()
	{
		try {
			return connection.getAttribute(new ObjectName("java.lang:type=Runtime"), "VmVersion").toString();
		} catch (Exception ignore)
		{
			ConsoleModel.getLogger().log(Level.SEVERE,
										 "Error resolving JVM version attribute!",
										 ignore);
		}
		return null;
	}
	
	/**
	 * Every Throwable, including the IOException thrown when the method cannot be found, surfaces
	 * as an unchecked IllegalArgumentException.
	 */
	protected Object encodeMethodIdentifier(MethodIdentifier id)
	{
		// The input supposedly was returned by an earlier call to #decodeToMethodIdentifers(Object array)!
		try
		{
			return toMethodID(id);
		}catch(Throwable t)
		{
			IllegalArgumentException iae = new IllegalArgumentException("Could not encode method identifiers data.");
			iae.initCause(t);
			throw iae;
		}
	}
	
	/**
	 * With flags the result is [name, flags[0], flags[1]], so at least two flags are read. With
	 * null it is just [name]. For example, ("java.io.IOException", {true, false}) gives
	 * ["java.io.IOException", TRUE, FALSE].
	 */
	protected Object[] encodeExceptionCountParameters(String exceptionClassName, boolean[] flags)
	{
		Object[] rc;
		
		if (flags != null)
		{
			rc = new Object[3];
			
			rc[1] = new Boolean(flags[0]);	
			rc[2] = new Boolean(flags[1]);	
						
		} else {
			rc = new Object[1];
		}
		
		rc[0] = exceptionClassName;
		
		return rc;
	}
	
	public void setExceptionCountEnabled(String exceptionClassName,
	                                     boolean enabled,
	                                     boolean includeSubclasses) throws ClassNotFoundException, IOException 
	{
		Object[] param = encodeExceptionCountParameters(exceptionClassName, new boolean[]{enabled,includeSubclasses});
		invokeMethod(getNames().MBEAN_PROFILER, "setExceptionCountEnabled", param);
	}
	
	public long getExceptionCount(String exceptionClassName) throws UndeclaredThrowableException, IOException {
		Object[] param = encodeExceptionCountParameters(exceptionClassName, null);
		return ((Number)invokeMethod(getNames().MBEAN_PROFILER, "getExceptionCount", param)).longValue();
	}
	
	public MethodIdentifier [] getMethods(String regexpSpec) throws IOException, ClassNotFoundException {
		Object[] param = new Object[] {regexpSpec};
		try
		{
			return decodeToMethodIdentifers(invokeMethod(getNames().MBEAN_PROFILER, "getMethods", param));
		} catch (UndeclaredThrowableException ute) {
			
			Throwable ce = ute;
			// Walks the cause chain. If no ClassNotFoundException is found, the loop ends with ce
			// null and the original exception is rethrown; otherwise that cause is thrown as
			// checked.
			while((ce = ce.getCause()) != null)
			{
				if (ce instanceof ClassNotFoundException)
				  break;
			}
			if (ce == null)
				throw ute;
			throw (ClassNotFoundException) ce;
		}
	}
	
	
	
	public boolean isThrowable(String exceptionClassName) throws IOException {
		// Passes java.lang.Throwable first and the class name second, as a String array typed as
		// Object[].
		Object[] param = new String[] {
				"java.lang.Throwable", exceptionClassName};
		return ((Boolean)invokeMethod(getNames().MXBEAN_CONSOLE, "isAssignableFrom", param)).booleanValue();
	}
	
	
	public boolean isTimingEnabled(MethodIdentifier methodSignature) 
		throws UndeclaredThrowableException, IOException, ServerOperationUnapplicableMethodException
	{
		Object[] param = new Object[]{encodeMethodIdentifier(methodSignature)};
		// A failure of any kind is reported as ServerOperationUnapplicableMethodException rather
		// than as the raw server exception.
		return invokeWrapExceptionsInUnapplicable(getNames().MBEAN_PROFILER, "isTimingEnabled", param);
	}
	
	public boolean isInvocationCountEnabled(MethodIdentifier methodSignature) 
		throws IOException, ServerOperationUnapplicableMethodException
	{
		Object[] param = new Object[]{encodeMethodIdentifier(methodSignature)};
		return invokeWrapExceptionsInUnapplicable(getNames().MBEAN_PROFILER, "isInvocationCountEnabled", param);
	}
	
	public void setInvocationCountEnabled(MethodIdentifier methodSignature,
	                                      boolean enabled) throws IOException, ServerOperationUnapplicableMethodException {
		Object[] param = new Object[]{
				encodeMethodIdentifier(methodSignature),
				new Boolean(enabled)		
		};
		invokeMethod(getNames().MBEAN_PROFILER, "setInvocationCountEnabled", param);
	}
	
	public void setTimingEnabled(MethodIdentifier methodSignature,
	                             boolean enabled) throws UnsupportedOperationException, NoSuchMethodError, IOException {
		Object[] param = new Object[]{
				encodeMethodIdentifier(methodSignature),
				new Boolean(enabled)		
		};
		
		try {
			invokeMethod(getNames().MBEAN_PROFILER, "setTimingEnabled", param);
		} catch (final RuntimeMBeanException rmbe) {
			// Only an UnsupportedOperationException target is thrown bare, so callers can catch it
			// directly; every other RuntimeMBeanException is rethrown unchanged.
			if (rmbe.getTargetException() instanceof UnsupportedOperationException) {
				// unwrap this
				throw rmbe.getTargetException();
			}
			throw rmbe;
		}
	}
	
	public boolean invokeWrapExceptionsInUnapplicable(ObjectName beanName,
	                                                  String operationName,
	                                                  Object[] parameters) throws ServerOperationUnapplicableMethodException, IOException {
		boolean rc = false;
		// The parameter signature is derived by getSig from the arguments. Any Exception,
		// including IOException, and any NoSuchMethodError are wrapped, so callers cannot tell an
		// I/O failure apart from an unsupported method.
		try {
			String[] paramSignature = getSig(parameters);
			rc = ((Boolean)invokeMethod(beanName, operationName, parameters, paramSignature)).booleanValue();
		} catch (NoSuchMethodError nsme) {
			throw new ServerOperationUnapplicableMethodException(nsme);
		} catch (Exception t) {
			throw new ServerOperationUnapplicableMethodException(t);
		}
		return rc;
	}
	
	public long getInvocationCount(MethodIdentifier methodSignature) throws IOException {
		Object[] param = new Object[]{encodeMethodIdentifier(methodSignature)};
		// Unlike getExceptionCount, which accepts any Number, this and getTiming cast the result
		// to Long.
		return ((Long)invokeMethod(getNames().MBEAN_PROFILER, "getInvocationCount", param)).longValue();
	}
	
	public long getTiming(MethodIdentifier methodSignature) throws IOException {
		Object[] param = new Object[]{encodeMethodIdentifier(methodSignature)};
		return ((Long)invokeMethod(getNames().MBEAN_PROFILER, "getTiming", param)).longValue();
	}
	
	public String runCtrlBreakHandlerWithResults(String args) throws IOException {
		Object[] invokeArgs = splitCtrlBreakArguments(args);
		return (String)invokeMethod(getNames().MBEAN_DIAGNOSTIC_COMMAND, "execute", invokeArgs);
	}
	
	public void runCtrlBreakHandler(String args) throws IOException {
		Object[] invokeArgs = splitCtrlBreakArguments(args);
		invokeMethod(getNames().MBEAN_DIAGNOSTIC_COMMAND, "executeDefault", invokeArgs);
	}
	
	/**
	 * The text is split at the first space only: print_threads nativestack=true jvmmonitors=true
	 * gives [print_threads, nativestack=true jvmmonitors=true]. Text with no space gives [args,
	 * null], and a trailing space, as in cmd followed by a space, gives [cmd, ""].
	 */
	protected static Object[] splitCtrlBreakArguments(String args) {
		Object[] invokeArgs = new Object[2];
		
		final int firstSpace = args.indexOf(' ');
		if (firstSpace < 0) {
			invokeArgs[0] = args;
			invokeArgs[1] = null;
		} else {
			invokeArgs[0] = args.substring(0, firstSpace);
			invokeArgs[1] = args.substring(firstSpace+1, args.length());
		}
		return invokeArgs;
	}

	
	public int[] getMemleakProtocolVersions() throws IOException {
		return (int[])getAttribute(getNames().MBEAN_MEMLEAK_MBEAN, "ProtocolVersions");
	}
	
	public int getMemleakServerPort() throws IOException {
		return ((Integer)getAttribute(getNames().MBEAN_MEMLEAK_MBEAN, "ServerPort")).intValue();
	}
	
	public void shutDownMemleakServer() throws IOException {
		invokeMethod(getNames().MBEAN_MEMLEAK_MBEAN, "shutDownServer");
	}
	
	public int startMemleakServer(int protocolVersion, int requestedPort) throws IOException, LicenseException ,MemleakStartupException {
		Object params[] = new Object[] {new Integer(protocolVersion), new Integer(requestedPort)};
		try {
			// convertMemleakExceptions gets the first chance to throw. If it returns instead, a
			// checked MBeanException is wrapped in UndeclaredThrowableException and a
			// RuntimeMBeanException is rethrown as is.
			return ((Integer)invokeMethodWithException(getNames().MBEAN_MEMLEAK_MBEAN, "startServer", params)).intValue();
		} catch(MBeanException mbe)
		{
			convertMemleakExceptions(mbe);
			throw new UndeclaredThrowableException(mbe);
		} catch(RuntimeMBeanException rmbe)
		{
			convertMemleakExceptions(rmbe);
			throw rmbe;
		}
	}


	/**
	 * Every MBean name in this class comes through this cast of the inherited names field.
	 */
	public JMXR27Names getNames()
	{
		return (JMXR27Names) names;
	}
}
