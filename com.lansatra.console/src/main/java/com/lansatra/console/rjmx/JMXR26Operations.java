/*
 * Carries out console operations on a remote JRockit R26 JVM by invoking MBean operations and
 * reading attributes through the superclass's invokeMethod, invokeMethodWithException and
 * getAttribute. The target bean names come from the inherited names object cast to JMXR26Names, so
 * that object must be a JMXR26Names. Method identifiers are sent as CompositeData built on one
 * static CompositeType and decoded from CompositeData arrays. Exception-count calls pack their
 * arguments into a 1- or 3-element array. A successful JRA start stores its parameter map in a
 * volatile field that getLastRecordingParameters reads. Server-side failures are turned into
 * LicenseException, MemleakStartupException, ClassNotFoundException, UnsupportedOperationException
 * or ServerOperationUnapplicableMethodException, depending on the call.
 */
package com.lansatra.console.rjmx;

import com.lansatra.mc.common.util.MethodIdentifier;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

/**
 * Row connection for JRockit R26 and below.
 */
public class JMXR26Operations extends AbstractServerOperations 
{
	private final static String METHOD_IDENTIFIER_CLASS_NAME = "jrockit.management.MethodIdentifier";
	private final static String DESCRIPTOR = "descriptor";
	private final static String CLASS_NAME = "className";
	private final static String METHOD_NAME = "methodName";
	/**
	 * Serves as both item names and item descriptions of the composite type, and as the key order
	 * in encodeMethodIdentifier, whose value array must follow it: descriptor, class name, method
	 * name.
	 */
	private final static String[] METHOD_IDENTIFIER_ITEM_NAMES = new String[] {DESCRIPTOR, CLASS_NAME, METHOD_NAME};
	private final static CompositeType METHOD_IDENTIFIER_COMPOSITE_TYPE;
	static{
		// If the constructor throws, t stays null and the static type is null, so the failure only
		// shows when encodeMethodIdentifier wraps it in an IllegalArgumentException.
		CompositeType t = null;
		try {
			t = new CompositeType(
				METHOD_IDENTIFIER_CLASS_NAME,
				METHOD_IDENTIFIER_CLASS_NAME,
				METHOD_IDENTIFIER_ITEM_NAMES,
				METHOD_IDENTIFIER_ITEM_NAMES,
				new OpenType[] {SimpleType.STRING, SimpleType.STRING, SimpleType.STRING} );
		} catch( OpenDataException ode ) {
			//Can't do much if this is not working...we expect the constructor to succeed
			//If it doesn't it's a programming error.
		}
		METHOD_IDENTIFIER_COMPOSITE_TYPE = t;
	}
	
	public JMXR26Operations(RJMXConnection connection) {
		super(connection);
	}

	/**
	 * Callers must handle the null result for this server version.
	 */
	public MBeanServerConnection getPlatformMBeanServer() {
		//Not available in JRockit 26 and below
		return null;
	}
	
	/**
	 * Uses the memory bean from JMXR26Names, not the console or profiler bean.
	 */
	public void gc() throws IOException {
        invokeMethod( ((JMXR26Names)names).getMemoryBeanName(), "gc" );
    }
	
	/**
	 * The purpose of this method chain it to provide a check from the different 
	 * versions of the product for which settings the can use for JRA recordings.
	 */
	public Map getSupportedParameters() throws IOException{
		// Maps each recording setting key to the value class callers should put under it.
		// startJRARecording(Map) reads the first four and drops filename_downloading before
		// storing the map.
		HashMap supportedParameters = new HashMap();
        supportedParameters.put("recordingtime", Number.class);
        supportedParameters.put("nativesamples", Boolean.class);
        supportedParameters.put("methodsampling", Boolean.class);
        supportedParameters.put("gcsampling", Boolean.class);
        supportedParameters.put("filename_downloading", File.class);
        return supportedParameters;
	}
	
	/**
	 * Stays null until a start call returns true; volatile so another thread's
	 * getLastRecordingParameters sees the newest map.
	 */
	private volatile Map m_lastRecordingParameters;
	
	/** Return the parameter map used in the last call to startJRARecording.
	 * If there has not been any successful calls to start a JRA recording 
	 * this method returns null.
	 * @return the parameter map used in the last call to startJRARecording if
	 * this has not been null 
	 */
    public Map getLastRecordingParameters() throws IOException{
    	return m_lastRecordingParameters;
    }

	
	public boolean startJRARecording(Map inputMap) 
	throws IOException, LicenseException {
    	
        // Shallow copy, so removing the file key and storing the map leave the caller's map
        // untouched, and later changes to the caller's map don't reach the stored one.
        HashMap map = new HashMap(inputMap); 	
    	
    	// The asserts only run with -ea. Without them a missing key fails with
    	// NullPointerException when unboxed below, and a value of the wrong type fails with
    	// ClassCastException here.
    	Number duration = (Number) map.get("recordingtime");
    	assert duration != null : "recordingtime missing in startJRARecording Map";
    	Boolean nativeSamples = (Boolean) map.get("nativesamples");
    	assert nativeSamples != null : "nativesamples missing in startJRARecording Map";
    	Boolean methodSampling = (Boolean) map.get("methodsampling");
    	assert methodSampling != null : "methodsampling missing in startJRARecording Map";
    	Boolean gcSampling = (Boolean) map.get("gcsampling");
    	assert gcSampling != null : "gcsampling missing in startJRARecording Map";
    	
    	// Passing a null file name selects the 4-argument form of the remote operation.
    	boolean result= startJRARecording(duration.intValue(), null, nativeSamples.booleanValue(), 
    			methodSampling.booleanValue(), gcSampling.booleanValue());
    	// A failed or refused start leaves the previously stored parameters in place.
    	if (result) {
    		// note: filename will be removed
    		map.remove("filename_downloading");
    		m_lastRecordingParameters = map;
    	}
    	return result;
    }

	public boolean startJRARecording(int duration, String fileName,
        boolean nativeSamples, boolean methodSampling,
        boolean gcSampling)
        throws IOException, LicenseException {
		
      	// The remote operation takes (duration, fileName, native, method, gc) or, without a file,
      	// (duration, native, method, gc). Example: with a null fileName, len is 4 and the booleans
      	// land at 1, 2 and 3, overwriting params[1]; with a file, len is 5 and they land at 2, 3
      	// and 4.
      	int len = fileName == null ? 4 : 5; 
        Object[] params = new Object[len];
        params[0] = new Integer(duration);
        params[1] = fileName;
        
        params[len-3] = new Boolean(nativeSamples);
        params[len-2] = new Boolean(methodSampling);
        params[len-1] = new Boolean(gcSampling);
        
        try {
        	return ((Boolean) invokeMethodWithException( 
        			getJRockitConsoleBeanName(), "startJRARecording", params )).booleanValue();
        }catch( MBeanException mbe ) {
        	Throwable t;
        	// An IllegalAccessException cause found by extractCauseOfType is treated as a licence
        	// refusal.
        	if( (t = extractCauseOfType( mbe, java.lang.IllegalAccessException.class )) != null ) {
        		throw new LicenseException( t );
        	}else if( (t = mbe.getCause()) != null && t.getClass().equals( java.lang.Exception.class ) ) {
        		String message = t.getMessage();
        		if( message != null && message.indexOf( "license" ) >= 0 ) {
        			throw new LicenseException( message );
        		}
        	}
        	// Every other MBeanException is wrapped unchecked because it is not in the throws
        	// clause.
        	throw new UndeclaredThrowableException( mbe );
        }
    }
    
    public byte[] readJRARecording() throws IOException {
        return (byte[]) invokeMethod( getJRockitConsoleBeanName(), "readJRARecording");
    }

	public boolean stopJRARecording(int intent) throws IOException {
        Boolean result = (Boolean) invokeMethod( getJRockitConsoleBeanName(), "stopJRARecording");
        return result.booleanValue();
    }

	/**
	 * Sends the formal descriptor, class name and method name in METHOD_IDENTIFIER_ITEM_NAMES
	 * order. Any failure, including a null id or a null static type, becomes an
	 * IllegalArgumentException with the cause attached.
	 */
	protected Object encodeMethodIdentifier( MethodIdentifier id ) {
		try {
			return new CompositeDataSupport( METHOD_IDENTIFIER_COMPOSITE_TYPE,
					METHOD_IDENTIFIER_ITEM_NAMES,
					new Object[] {id.getDescriptor().getFormalDescriptor(), id.getClassName(), id.getMethodName()} );
		} catch(Throwable t ) {
			IllegalArgumentException iae = new IllegalArgumentException( "Could not convert method identifier to composite data!" );
			iae.initCause( t );
			throw iae;
		}
	}
	
	/**
	 * Example: ("java.io.IOException", {true, false}) gives {"java.io.IOException", TRUE, FALSE},
	 * and a null optionalParams gives {"java.io.IOException"}. Only the first two flags are read,
	 * so a shorter array throws ArrayIndexOutOfBoundsException.
	 */
	protected Object[] encodeExceptionCountParameters( String exceptionClass, boolean[] optionalParams ) {
		Object[] params;
		
		if( optionalParams != null ) {
			params = new Object[3];
			params[1] = new Boolean( optionalParams[0] );
			params[2] = new Boolean( optionalParams[1] );
		} else {
			params = new Object[1];
		}
		params[0] = exceptionClass;
		return params;
	}
	
	/**
	 * Any value that is not a CompositeData[], null included, yields null. Items are read by name,
	 * and MethodIdentifier receives them as class name, method name, descriptor. A missing item
	 * fails in toString and is rethrown as IllegalArgumentException.
	 */
	protected MethodIdentifier[] decodeToMethodIdentifers( Object o ) {
		try {
			if( o instanceof CompositeData[] ) {
				CompositeData[] methodData = (CompositeData[]) o;
				MethodIdentifier[] methods = new MethodIdentifier[methodData.length];
				for( int i = 0; i < methods.length; i++ ) {
					methods[i] = new MethodIdentifier( methodData[i].get(CLASS_NAME).toString(), 
							methodData[i].get(METHOD_NAME).toString(), methodData[i].get(DESCRIPTOR).toString());
				}
				return methods;
			}
			return null;
		} catch(Throwable t) {
			IllegalArgumentException iae = new IllegalArgumentException( "Could not decode data supposed to represent method identifiers." );
			iae.initCause( t );
			throw iae;
		}
	}

	public void setExceptionCountEnabled( String className, boolean enabled, boolean includeSubclasses )
			throws ClassNotFoundException, IOException {
		boolean[] boolParams = new boolean[2];
		boolParams[0] = enabled;
		boolParams[1] = includeSubclasses;
		// Produces the 3-element form: class name, enabled, includeSubclasses.
		Object[] param = encodeExceptionCountParameters(className, boolParams);
		invokeMethod( getMethodProfilerBeanName(), "setExceptionCountEnabled", param);
	}

	public long getExceptionCount( String className ) throws UndeclaredThrowableException, IOException {
		// Produces the 1-element form. Any Number result is widened to long.
		Object[] param = encodeExceptionCountParameters(className, null);
		return ((Number) invokeMethod( getMethodProfilerBeanName(),
				"getExceptionCount", param)).longValue();
	}

	public MethodIdentifier[] getMethods( String className )
			throws IOException, ClassNotFoundException {
		Object[] param = new Object[1];
		param[0] = className;
		
		try {
			return decodeToMethodIdentifers(
					invokeMethod( getMethodProfilerBeanName(), "getMethods", param) );
		} catch( UndeclaredThrowableException e ) {			
			// Walks the cause chain with an empty loop body until it reaches the first
			// ClassNotFoundException or runs out of causes.
			Throwable recursive = e;
			while( ((recursive = recursive.getCause()) != null) && !(recursive instanceof ClassNotFoundException) );
			// With no ClassNotFoundException in the chain, the original exception is rethrown;
			// otherwise the caller gets the declared checked exception.
			if( recursive == null ) {
				throw e;
			} else {
				throw (ClassNotFoundException) recursive;
			}			
		}
	}

	public boolean isThrowable( String className )
			throws IOException {
		// The array's runtime type is String[], so storing a non-String element would throw
		// ArrayStoreException.
		Object[] param = new String[1];
		param[0] = className;
		return ((Boolean) invokeMethod( getJRockitConsoleBeanName(),
				"isThrowable", param)).booleanValue();
	}

	public boolean isTimingEnabled( MethodIdentifier method ) throws ServerOperationUnapplicableMethodException, UndeclaredThrowableException, IOException {
		Object[] param = new Object[1];
		param[0] = encodeMethodIdentifier(method);
			return invokeWrapExceptionsInUnapplicable( getMethodProfilerBeanName(), "isTimingEnabled", param);
	}

	/**
	 * UndeclaredThrowableException and IOException must be caught before Exception to pass through
	 * unchanged. Everything else, including a ClassCastException or NullPointerException from
	 * unboxing the result, becomes ServerOperationUnapplicableMethodException.
	 */
	public boolean invokeWrapExceptionsInUnapplicable( ObjectName on, String name, Object[] params )
			throws ServerOperationUnapplicableMethodException, IOException {
		try {
			return ((Boolean) invokeMethod( on, name, params)).booleanValue();
		} catch( UndeclaredThrowableException e ) {
			throw e;
		} catch( IOException e ) {
			throw e;
		} catch( Exception e ) {
			throw new ServerOperationUnapplicableMethodException(e);
		}
	}

	public boolean isInvocationCountEnabled( MethodIdentifier method )
			throws IOException, ServerOperationUnapplicableMethodException {
		Object[] param = new Object[1];
		param[0] = encodeMethodIdentifier(method);
		return invokeWrapExceptionsInUnapplicable( getMethodProfilerBeanName(), "isInvocationCountEnabled", param);
	}

	public void setInvocationCountEnabled( MethodIdentifier method, boolean b )
			throws ServerOperationUnapplicableMethodException, IOException {
		Object[] param = new Object[2];
		param[0] = encodeMethodIdentifier(method);
		param[1] = new Boolean(b);
		invokeMethod( getMethodProfilerBeanName(), "setInvocationCountEnabled", param);
	}

	public void setTimingEnabled( MethodIdentifier method, boolean b )
			throws UnsupportedOperationException, IOException, ServerOperationUnapplicableMethodException {
		Object[] param = new Object[2];
		param[0] = encodeMethodIdentifier(method);
		param[1] = new Boolean(b);
		try {
			invokeMethod( getMethodProfilerBeanName(), "setTimingEnabled", param);
		} catch( RuntimeMBeanException rmbe ) {
			// Only an UnsupportedOperationException target is unwrapped; any other
			// RuntimeMBeanException is rethrown as is.
			if( rmbe.getTargetException() instanceof UnsupportedOperationException ) {
				throw (UnsupportedOperationException) rmbe.getTargetException();
			} else {
				throw rmbe;
			}
		}
	}

	public long getInvocationCount( MethodIdentifier method ) throws IOException {
		Object[] param = new Object[1];
		param[0] = encodeMethodIdentifier(method);
		// The result must be a Long exactly, unlike getExceptionCount, which accepts any Number.
		return ((Long) invokeMethod( getMethodProfilerBeanName(),
				"getInvocationCount", param)).longValue();
	}

	public long getTiming( MethodIdentifier method ) throws IOException {
		Object[] param = new Object[1];
		param[0] = encodeMethodIdentifier(method);
		return ((Long) invokeMethod( getMethodProfilerBeanName(), "getTiming", param)).longValue();
	}
	
    public void runCtrlBreakHandler( String arg ) throws IOException {
        Object[] args = new Object[1];
        args[0] = arg;
        invokeMethod( getJRockitConsoleBeanName(), "runCtrlBreakHandler", args);
    } 

    /**
     * Throws ClassCastException if the inherited names object is not a JMXR26Names.
     */
    private ObjectName getMethodProfilerBeanName(){
    	return ((JMXR26Names)names).MXBEAN_METHOD_PROFILER;
    }
    
    private ObjectName getJRockitConsoleBeanName() {
        return ((JMXR26Names)names).MXBEAN_JROCKIT_CONSOLE;
    }

	public int[] getMemleakProtocolVersions() throws IOException {
    	// The remote bean reports the memleak protocol versions as an int array.
    	return (int[]) getAttribute(getJRockitConsoleBeanName(), 
			"MLSVersions");
	}
	
	public int getMemleakServerPort() throws IOException {
    	return ((Integer) getAttribute(getJRockitConsoleBeanName(), 
			"MLSPort")).intValue();
	}
	
	public void shutDownMemleakServer() throws IOException {
        invokeMethod( getJRockitConsoleBeanName(), "shutDownMLS");
	}
    
	/**
	 * Method to start the memleak server.
	 * 
	 * @param version Protocol version information needed by the server
	 * @param port The port number used by the server 
	 * @return The port number. Useful if 0 is supplied as the port 
	 * number from which a random port will be selected by the server.
	 */
    public int startMemleakServer(int version, int port) throws IOException, LicenseException, MemleakStartupException  {
        // A port of 0 lets the server choose one, and the returned Integer is the port actually
        // used.
        Object[] params = { new Integer(version), new Integer(port) } ;
        try {    
        	return ((Integer) invokeMethodWithException( 
        			getJRockitConsoleBeanName(), "startMLS", params )).intValue();
        }catch( MBeanException mbe ) {
        	// convertMemleakExceptions gets the first chance to translate the failure. Only if it
        	// returns does the code below run.
        	convertMemleakExceptions( mbe );
        	Throwable t = mbe.getCause();
        	// As in startJRARecording, only a cause of class exactly java.lang.Exception counts as
        	// a startup failure.
        	if( t != null && t.getClass().equals( java.lang.Exception.class ) ) {
        		throw new MemleakStartupException( t );
        	}
        	throw new UndeclaredThrowableException( mbe );
        }catch( RuntimeMBeanException rmbe ) {
        	convertMemleakExceptions( rmbe );
        	// A runtime failure that convertMemleakExceptions does not translate is rethrown
        	// unchanged.
        	throw rmbe;
        }
    }
}
