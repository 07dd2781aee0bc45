/*
 * Implements the shared proxy operations over an RJMXConnection. Typed getters and setters look up
 * an attribute descriptor by key in the names table for the connection, then read or write it
 * through the connection, wrapping checked JMX failures in UndeclaredThrowableException.
 * Invocation helpers do the same for MBean operations and derive the signature from the arguments
 * when none is given. Cause-chain helpers turn wrapped unsupported or not-available errors into
 * UnsupportedOperationException, and memleak errors into LicenseException or
 * MemleakStartupException. Memleak start negotiation caches the last protocol version that worked.
 */
package com.lansatra.mc.rjmx.proxy.internal;

import com.lansatra.mc.common.util.MethodIdentifier;
import com.lansatra.console.connection.JRockitServerException;
import com.lansatra.mc.rjmx.internal.ConnectionHandleToolkit;
import com.lansatra.mc.rjmx.internal.RJMXConnection;
import com.lansatra.mc.rjmx.proxy.IProxyNames;
import com.lansatra.mc.rjmx.proxy.IProxyOperations;
import com.lansatra.mc.rjmx.proxy.LicenseException;
import com.lansatra.mc.rjmx.proxy.MemleakStartupException;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

public abstract class AbstractProxyOperations implements IProxyOperations
{
	protected static final Logger LOGGER=Logger.getLogger("com.lansatra.mc.rjmx.operations");
	
	protected static final Object [] EMPTY_OBJECT_ARRAY=new Object[0];
	protected static final String [] EMPTY_STRING_ARRAY=new String[0];
	/**
	 * Holds the class loaded by name below, or null when it is not on the class path; a null entry
	 * makes extractCauseOfType return null, so rethrowIfNestedUnsupported simply skips that check.
	 */
	protected static final Class COM_BEA_JVM_NOT_AVAILABLE_CLASS;
	
	static {
		Class temp;
		try {
			temp = Class.forName("com.bea.jvm.NotAvailableException");	 //$NON-NLS-1$
		} catch (ClassNotFoundException e) {
			temp=null;
		}
		COM_BEA_JVM_NOT_AVAILABLE_CLASS=temp;
	}
	/**
	 * Loaded the same way as the field above, and likewise null when absent.
	 */
	protected static final Class JROCKIT_NOT_AVAILABLE_CLASS;

	static {
		Class temp;
		try {
			temp = Class.forName("jrockit.management.NotAvailableException"); //$NON-NLS-1$
		} catch (ClassNotFoundException e) {
			temp=null;
		}
		JROCKIT_NOT_AVAILABLE_CLASS=temp;
	}
	
	protected RJMXConnection connection;
	protected AbstractProxyNames names;
	/**
	 * Double.MIN_VALUE marks the cache as empty; it is the smallest positive double, not a
	 * negative number.
	 */
	private double m_ticksPerSecond = Double.MIN_VALUE;
    
	public AbstractProxyOperations(RJMXConnection connection)
	{
		super();
		this.connection=connection;
		// The cast requires ServerWrapper to return an AbstractProxyNames for this connection,
		// otherwise construction fails with ClassCastException.
		this.names = (AbstractProxyNames) ServerWrapper.getNames(connection);
	}
	/**
     * Help method to invoke an operation
     * @param beanName 
     * @param methodName 
     * @param param 
     * @param sig 
     * @return The  object that is returned from the method invoked. 
     * @throws UndeclaredThrowableException If an MBeanException was thrown from the invoked method
     */
	protected Object invokeMethod(ObjectName beanName, String methodName, Object[] param, String[] sig) throws  IOException, UndeclaredThrowableException 
	{
		try {
			// Only MBeanException is wrapped here; IOException and the exceptions already wrapped
			// by invokeMethodWithException pass through unchanged.
			return invokeMethodWithException(beanName, methodName, param, sig);
		} catch (MBeanException e) {
			throw new UndeclaredThrowableException(e);
		}
	}
	/**
	 * Helper method to invoke an operation
	 * @param beanName
	 * @param methodName
	 * @param param
	 * @return The  object that is returned from the method invoked.
     * @throws UndeclaredThrowableException If an MBeanException was thrown from the invoked method.
	 */
	protected Object invokeMethod(ObjectName beanName, String methodName, Object[] param) throws IOException, UndeclaredThrowableException 
	{
		// The signature is derived from the argument objects by
		// ConnectionHandleToolkit.extractSignature, so the operation is selected by the values
		// passed rather than by an explicit signature.
		return invokeMethod(beanName, methodName,param, ConnectionHandleToolkit.extractSignature(param));
	}
	/**
	 * Helper method to invoke an operation
	 * @param beanName
	 * @return The  object that is returned from the method invoked.
     * @throws UndeclaredThrowableException If an MBeanException was thrown from the invoked method
     */
	protected Object invokeMethod(ObjectName beanName, String methodName) throws IOException, UndeclaredThrowableException 
	{
		return invokeMethod(beanName, methodName,EMPTY_OBJECT_ARRAY, EMPTY_STRING_ARRAY);
	}
	/**
     * Help method to invoke an operation declared to throw an MBeanException
	 * @param beanName
	 * @param methodName
	 * @param param
	 * @param sig
	 * @return The  object that is returned from the method invoked.
     * @throws MBeanException If a RuntimeException, RuntimeOperationException, or MBeanException is thrown from the invoked method 
	 * @throws UndeclaredThrowableException If an InstanceNotFoundException, ReflectionException or UnsupportedClassVersionError is caught.
	 */
	protected Object invokeMethodWithException(ObjectName beanName, String methodName, Object[] param, String[] sig) throws  IOException, MBeanException, UndeclaredThrowableException 
	{
		try {
			// MBeanException and IOException propagate to the caller; the three other failures are
			// wrapped so callers need not declare them.
			return connection.getMBeanServer().invoke(beanName, methodName, param , sig);
		}catch (InstanceNotFoundException e) {
			throw new UndeclaredThrowableException(e);
		} catch (ReflectionException e) {
			throw new UndeclaredThrowableException(e);
		} catch (UnsupportedClassVersionError e) {
			throw new UndeclaredThrowableException(e);
		}
	}
	/**
	 * Help method to invoke an operation
	 * @param beanName 
	 * @param methodName 
	 * @param param 
	 * @return The  object that is returned from the method invoked. 
	 * @throws MBeanException If a RuntimeException, RuntimeOperationException, or MBeanException is thrown from the invoked method 
	 * @throws UndeclaredThrowableException If an InstanceNotFoundException, ReflectionException or UnsupportedClassVersionError is caught.
	 */
	protected Object invokeMethodWithException(ObjectName beanName, String methodName, Object[] param) throws  IOException, MBeanException, UndeclaredThrowableException 
	{
		return invokeMethodWithException(beanName, methodName,param, ConnectionHandleToolkit.extractSignature(param));
	}

	protected Object getAttribute(ObjectName objName, String attribute) throws IOException
	{
		try {
			// IOException from the connection passes through; each checked JMX failure is wrapped
			// unchecked, so callers see it only by inspecting the cause.
			return connection.getAttribute(objName,attribute);
		} catch (AttributeNotFoundException e) {
			throw new UndeclaredThrowableException(e);
		} catch (InstanceNotFoundException e) {
			throw new UndeclaredThrowableException(e);
		} catch (MBeanException e) {
			throw new UndeclaredThrowableException(e);
		} catch (ReflectionException e) {
			throw new UndeclaredThrowableException(e);
		}
	}
	protected Object getAttribute(AttributeDescriptor attributeDescriptor) throws IOException
	{
		return getAttribute(attributeDescriptor.getObjectName(), attributeDescriptor.getAttributeName());
	}
	protected void setAttribute(AttributeDescriptor attributeDescriptor, Object value) throws IOException
	{
		try {
			connection.setAttribute(attributeDescriptor.getObjectName(),new Attribute(attributeDescriptor.getAttributeName(),value));
		} catch (InstanceNotFoundException e) {
			throw new UndeclaredThrowableException(e);
		} catch (AttributeNotFoundException e) {
			throw new UndeclaredThrowableException(e);
		} catch (InvalidAttributeValueException e) {
			throw new UndeclaredThrowableException(e);
		} catch (MBeanException e) {
			throw new UndeclaredThrowableException(e);
		} catch (ReflectionException e) {
			throw new UndeclaredThrowableException(e);
		}
	}
	/**
	 * Extract the remote time when the server started up
	 * @return The time when the server started in UNIX format to be used with <code>new Date(long)</code>
	 * @throws UndeclaredThrowableException 
	 * @see java.util.Date 
	 */
	public long getRemoteStartTime() throws IOException 
	{
		// Casting to Number lets a Long or an Integer attribute value both work.
		Number num=(Number) getAttribute(names.getAttributeDescriptor(IProxyNames.Key.RUNTIME_START_TIME));
		return num.longValue();
	}
	public long getUptime() throws IOException
	{
		return ((Number)getAttribute(names.getAttributeDescriptor(IProxyNames.Key.RUNTIME_UPTIME))).longValue();
	}
	public int getAvailableProcessors() throws IOException
	{
		return ((Number)getAttribute(names.getAttributeDescriptor(IProxyNames.Key.OS_AVAILABLE_PROCESSORS))).intValue();
	}
	public boolean isExitOnOutOfMemory() throws IOException
	{
		return ((Boolean)getAttribute(names.getAttributeDescriptor(IProxyNames.Key.MEMORY_EXIT_ON_OUT_OF_MEMORY))).booleanValue();	
	}
	public void setExitOnOutOfMemory(boolean b) throws IOException
	{
		setAttribute(names.getAttributeDescriptor(IProxyNames.Key.MEMORY_EXIT_ON_OUT_OF_MEMORY),new Boolean(b));
	}
	public boolean isHeapSizeLocked() throws IOException
	{
		return ((Boolean)getAttribute(names.getAttributeDescriptor(IProxyNames.Key.MEMORY_HEAP_SIZE_LOCKED))).booleanValue();
	}
	public void setHeapSizeLocked(boolean val)  throws IOException
	{
		setAttribute(names.getAttributeDescriptor(IProxyNames.Key.MEMORY_HEAP_SIZE_LOCKED),new Boolean(val));
	}
		public double getTicksPerSecond() throws  IOException, UnsupportedOperationException
		{
			// The first call, or any call after a null value, queries the counter frequency; once
			// a non-null value is stored, the cached figure is returned without a remote call. If
			// the attribute was null, the sentinel Double.MIN_VALUE itself is returned.
			if (m_ticksPerSecond == Double.MIN_VALUE)
			{
				try{				
					Long value=(Long)getAttribute(names.getAttributeDescriptor(IProxyNames.Key.COUNTER_FREQUENCY));
					if(value!=null){
						m_ticksPerSecond = value.doubleValue();
					}
				}
				catch(Exception e){
					throw new UnsupportedOperationException("Ticks per second is not supported on the platform");
				}
			}
			return m_ticksPerSecond;
		}
		public int[] getProcessAffinity() throws IOException, UnsupportedOperationException
		{
			try{
	            int [] result=(int[])getAttribute(names.getAttributeDescriptor(IProxyNames.Key.RUNTIME_PROCESS_AFFINITY));
	            // An all-zero mask, including an empty array, means the platform cannot report
	            // affinity: {0, 0} is rejected while {0, 3} is returned as is.
	            if(allZeroes(result)) throw new UnsupportedOperationException("Process affinity is not supported by the underlying platform!");
	          
	            return result;
			}
			catch(UndeclaredThrowableException ute){
				// Turns a wrapped unsupported or not-available cause into
				// UnsupportedOperationException; anything else falls through and the original
				// exception is rethrown.
				rethrowIfNestedUnsupported(ute);
				throw ute;
			}
		}

		protected void rethrowIfNestedUnsupported(UndeclaredThrowableException ute) 
		{
			Throwable cause;
			// An UnsupportedOperationException found in the chain is rethrown as the same object.
			// The not-available types, checked after it, are replaced by a new
			// UnsupportedOperationException carrying only the cause's message. When none match,
			// the method returns normally and the caller must rethrow.
			if((cause=extractCauseOfType(ute, UnsupportedOperationException.class)) != null){
				throw (UnsupportedOperationException)cause;
			}
			if((cause=extractCauseOfType(ute, COM_BEA_JVM_NOT_AVAILABLE_CLASS)) != null
				|| (cause=extractCauseOfType(ute, JROCKIT_NOT_AVAILABLE_CLASS)) != null
				|| (cause=extractCauseOfType(ute, com.lansatra.common.jdp.NotAvailableException.class)) != null
				){
				throw new UnsupportedOperationException(cause.getMessage());
			}
		}
		private boolean allZeroes(int[] result)
		{
			for(int i=0;i<result.length;i++){
				if(result[i]!=0) return false;
			}
			return true;
		}
		public void setProcessAffinity(int [] affinity) throws IOException, UnsupportedOperationException
		{
			try {
				setAttribute(names.getAttributeDescriptor(IProxyNames.Key.RUNTIME_PROCESS_AFFINITY),affinity);
			} catch (UndeclaredThrowableException e) {
				rethrowIfNestedUnsupported(e);
				throw e;
			}
		}
		public void setAllocatedHeapSize(long size) throws IOException
		{
			setAttribute(names.getAttributeDescriptor(IProxyNames.Key.MEMORY_ALLOCATED_HEAP_SIZE),new Long(size));
		}
		public String getVersionString()
		{
			return null;
		}
		protected abstract MethodIdentifier[] decodeToMethodIdentifers(Object object);
		protected abstract Object encodeMethodIdentifier(MethodIdentifier methId); 
		protected abstract Object[] encodeExceptionCountParameters(String exceptionName, boolean[] skipInternal); 
		/**
		 * Walks the cause chain starting from e itself; the first JRockitServerException met
		 * decides the answer through isCauseInstanceOf and ends the walk, so causes beneath it are
		 * never inspected directly.
		 */
		public boolean hasCauseInstanceOf(Throwable e, Class expectedCause) 
		{
			Throwable cause=e;
			while (cause != null) {
				if (cause instanceof JRockitServerException) 
				{
					return ((JRockitServerException)cause).isCauseInstanceOf(expectedCause);
				}
				if (expectedCause.isInstance(cause)) 
				{
					return true;
				}
				cause=cause.getCause();
			}
			return false;
		}
		/**
		 * Unlike hasCauseInstanceOf, a JRockitServerException that does not match lets the walk
		 * continue, and a matching one is returned itself rather than the inner cause it reports.
		 * A null expectedCause gives null at once.
		 */
		public Throwable extractCauseOfType(Throwable e, Class expectedCause) 
		{
			Throwable cause=e;
			if (expectedCause==null) return null;
			while (cause != null) {
				if (cause instanceof JRockitServerException) 
				{
					if(((JRockitServerException)cause).isCauseInstanceOf(expectedCause)){
						return cause;
					}
				}
				else if (expectedCause.isInstance(cause)) 
				{
					return cause;
				}
				cause=cause.getCause();
			}
			return null;
		}
	public void gc(boolean fullgc) throws IOException
	{
		// For fullgc true the command passed is runsystemgc full=true.
		runCtrlBreakHandler(new StringBuffer("runsystemgc full=").append(fullgc).toString());
	}
	
	/**
	 * Checks run in a fixed order and the first cause type found wins; only the license case wraps
	 * the found cause, while each startup case wraps the whole exception e. If no listed type is
	 * found, the method returns normally and the caller keeps handling e.
	 */
	protected void convertMemleakExceptions(Throwable e) throws LicenseException, MemleakStartupException 
	{
        Throwable cause;
		if((cause=extractCauseOfType(e,IllegalAccessException.class)) != null) {
            throw new LicenseException(cause);
        }
        else if((cause=extractCauseOfType(e,java.util.TooManyListenersException.class)) != null) {
            throw new MemleakStartupException(e,MemleakStartupException.KIND_ANOTHER_CLIENT_CONNECTED,Boolean.FALSE);
        }
        else if((cause=extractCauseOfType(e,IllegalStateException.class)) != null) {
            throw new MemleakStartupException(e,MemleakStartupException.KIND_SERVER_ALREADY_RUNNING,Boolean.TRUE);
        }
        else if((cause=extractCauseOfType(e,java.net.ProtocolException.class)) != null) {
            throw new MemleakStartupException(e,MemleakStartupException.KIND_WRONG_PROTOCOL_VERSION,Boolean.FALSE);
        }
        else if((cause=extractCauseOfType(e,java.net.BindException.class)) != null) {
            throw new MemleakStartupException(e,MemleakStartupException.KIND_COULD_NOT_LISTEN_ON_PORT,Boolean.FALSE);
        }
	}
	public int getPID()
	{
		try {
		    // The Name value is cut at the @ and the part before it parsed, so a value such as
		    // 1234@host yields 1234.
		    Object o = connection.getAttribute(new ObjectName("java.lang:type=Runtime"), "Name");
			if ( o == null ) return 0;
			String s = o.toString();
			o = s.split("@")[0];
			return Integer.parseInt(o.toString());
		} catch (Exception e) {
			LOGGER.log(Level.FINE, "Could not retrieve PID in " + getClass().getName(), e);
		}
		return 0;
	}
	/**
	 * Protocol version that last started the memleak server through this proxy, or -1 when none is
	 * cached.
	 */
	protected int lastMlpVersion=-1;
	public int startMemleakServer(int[] validVersions, int port) throws IOException, LicenseException, MemleakStartupException 
	{
		// The cached version is tried first; only a wrong-protocol failure clears the cache and
		// falls back to negotiation, while any other startup failure propagates.
		if(lastMlpVersion!=-1){
			try{
				return startMemleakServer(lastMlpVersion,port);
			}
			catch(MemleakStartupException mse){
				if(mse.getKind()!=MemleakStartupException.KIND_WRONG_PROTOCOL_VERSION){
					throw mse;
				}
				lastMlpVersion=-1;
			}
		}
		// Server versions are tried in the order the server lists them, each only if validVersions
		// contains it: with server versions {3, 2, 1} and valid {1, 2}, version 2 is tried first,
		// and 1 only if 2 fails with a wrong protocol.
		int[] serverProtos = getMemleakProtocolVersions();
		for(int i=0;i<serverProtos.length;i++){
			int proto=serverProtos[i];
			for(int j=0;j<validVersions.length;j++){
				if(proto==validVersions[j]){
					try{
						int actualPort=startMemleakServer(proto,port);
						// Remembered so the next call can skip negotiation.
						lastMlpVersion=proto;
						return actualPort;
					}
					catch(MemleakStartupException mse){
						if(mse.getKind()!=MemleakStartupException.KIND_WRONG_PROTOCOL_VERSION){
							throw mse;
						}
					}
				}
			}
		}
		// Reached when no common version exists or every common version failed with a wrong
		// protocol.
		throw new MemleakStartupException("No compatible protocol version could be negotiated.",null,MemleakStartupException.KIND_WRONG_PROTOCOL_VERSION,Boolean.FALSE);
	}
}
