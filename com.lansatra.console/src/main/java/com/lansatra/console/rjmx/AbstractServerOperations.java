/*
 * Wraps an RJMXConnection so that subclasses can read, write and invoke MBean members through
 * short helpers that pass IOException through and rethrow the other checked JMX exceptions as
 * UndeclaredThrowableException. Attribute access goes from a key string, through the
 * AbstractServerNames fetched for the connection in the constructor, to an AttributeName, and then
 * to the connection. getSig builds JMX signature arrays from the runtime classes of the arguments.
 * The cause-chain helpers let callers turn nested server exceptions into
 * UnsupportedOperationException, LicenseException or MemleakStartupException.
 */
package com.lansatra.console.rjmx;

import com.lansatra.mc.common.util.MethodIdentifier;
import com.lansatra.console.attribute.AttributeName;
import com.lansatra.console.connection.JRockitServerException;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.logging.Logger;

import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

public abstract class AbstractServerOperations implements ServerOperations {
	/** The logger for this class */
	protected static final Logger LOGGER = Logger
			.getLogger("com.lansatra.mc.rjmx.operations");

	/**
	 * Shared empty arrays let the two-argument invokeMethod call an operation with no parameters
	 * without allocating.
	 */
	protected static final Object[] EMPTY_OBJECT_ARRAY = {};
	protected static final String[] EMPTY_STRING_ARRAY = {};
	/**
	 * Null when the class cannot be loaded; extractCauseOfType returns null for a null class, so
	 * rethrowIfNestedUnsupported then goes on to the next class.
	 */
	protected final static Class COM_BEA_JVM_NOT_AVAILABLE_CLASS;
	protected RJMXConnection connection;
	protected AbstractServerNames names;

	static {
		// The local variable is needed because a static final field must be definitely assigned
		// exactly once, which assigning it in both the try and the catch would break.
		Class tempClass = null;
		try {
			tempClass = Class.forName("com.bea.jvm.NotAvailableException");
		} catch (ClassNotFoundException e) {
			// not available, left as null
		}
		if (tempClass == null) {
			COM_BEA_JVM_NOT_AVAILABLE_CLASS = null;
		} else {
			COM_BEA_JVM_NOT_AVAILABLE_CLASS = tempClass;
		}
	}

	/**
	 * The cast requires ServerWrapper.getNames to return an AbstractServerNames for this
	 * connection; any other ServerNames type fails here with ClassCastException.
	 */
	public AbstractServerOperations(RJMXConnection connection) {
		this.connection = connection;
		this.names = (AbstractServerNames) ServerWrapper
				.getNames(connection);
	}

	/**
	 * MBeanException thrown by the remote operation is wrapped, so callers of this overload only
	 * handle IOException and unchecked exceptions.
	 */
	protected Object invokeMethod(ObjectName beanName, String methodName,
			Object[] param, String[] sig) throws IOException,
			UndeclaredThrowableException {
		try {
			return invokeMethodWithException(beanName, methodName, param, sig);
		} catch (MBeanException e) {
			throw new UndeclaredThrowableException(e);
		}
	}

	protected Object invokeMethod(ObjectName beanName, String methodName,
			Object[] param) throws IOException, UndeclaredThrowableException {
		// The signature is derived from the arguments, so no element of param may be null; getSig
		// calls getClass on each one.
		return invokeMethod(beanName, methodName, param, getSig(param));
	}

	protected Object invokeMethod(ObjectName beanName, String methodName)
			throws IOException, UndeclaredThrowableException {
		return invokeMethod(beanName, methodName, EMPTY_OBJECT_ARRAY,
				EMPTY_STRING_ARRAY);
	}

	/**
	 * Only InstanceNotFoundException and ReflectionException are wrapped here; MBeanException is
	 * left checked for callers that want to react to the operation's own failure.
	 */
	protected Object invokeMethodWithException(ObjectName beanName,
			String methodName, Object[] param, String[] sig) throws IOException,
			MBeanException, UndeclaredThrowableException {
		Object result = null;
		try {
			result = connection.invokeOperation(beanName, methodName, param,
					sig);
		} catch (InstanceNotFoundException e) {
			throw new UndeclaredThrowableException(e);
		} catch (ReflectionException e) {
			throw new UndeclaredThrowableException(e);
		}
		return result;
	}

	protected Object invokeMethodWithException(ObjectName beanName,
			String methodName, Object[] param) throws IOException,
			MBeanException, UndeclaredThrowableException {
		return invokeMethodWithException(beanName, methodName, param,
				getSig(param));
	}

	protected Object getAttribute(ObjectName objName, String attribute)
			throws IOException {
		Object val = null;
		try {
			val = connection.getAttribute(objName, attribute);
		} catch (AttributeNotFoundException e) {
			throw new UndeclaredThrowableException(e);
		} catch (InstanceNotFoundException e) {
			throw new UndeclaredThrowableException(e);
		} catch (MBeanException e) {
			throw new UndeclaredThrowableException(e);
		} catch (ReflectionException e) {
			throw new UndeclaredThrowableException(e);
		}
		return val;
	}

	protected Object getAttribute(AttributeName attributeName)
			throws IOException {
		return getAttribute(attributeName.getMBeanObjectName(), attributeName
				.getAttribute());
	}

	protected void setAttribute(AttributeName attributeName, Object value)
			throws IOException {
		try {
			connection.setAttribute(attributeName.getMBeanObjectName(),
					new Attribute(attributeName.getAttribute(), value));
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
	 * Builds the signature array from the argument classes. For example, {Boolean.TRUE, Integer 5,
	 * "x"} yields {"boolean", "int", "java.lang.String"}, which matches operations declared with
	 * primitive parameters.
	 */
	protected String[] getSig(Object[] param) {
		String[] sig = new String[param.length];
		for (int i = 0; i < sig.length; i++) {
			Class paramClass = param[i].getClass();
			Class booleanClass = null;
			try {
				booleanClass = Class.forName("java.lang.Boolean");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			// Boolean gets its own branch because it is not a Number, but it still has to map to
			// the primitive name "boolean".
			if (paramClass == booleanClass) {
				sig[i] = boolean.class.getName();
			} else {
				Class numberClass = null;
				try {
					numberClass = Class.forName("java.lang.Number");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				if (numberClass.isAssignableFrom(param[i].getClass())) {
					try {
						// Reads the static TYPE field of the wrapper class, so Long gives "long"
						// and Double gives "double". A Number subclass without a public TYPE
						// field, such as BigInteger, ends in UndeclaredThrowableException.
						sig[i] = ((Class) param[i].getClass()
								.getField("TYPE").get(param[i])).getName();
					} catch (IllegalArgumentException e) {
						throw new UndeclaredThrowableException(e);
					} catch (SecurityException e) {
						throw new UndeclaredThrowableException(e);
					} catch (IllegalAccessException e) {
						throw new UndeclaredThrowableException(e);
					} catch (NoSuchFieldException e) {
						throw new UndeclaredThrowableException(e);
					}
				} else {
					Class compositeDataClass = null;
					try {
						compositeDataClass = Class
								.forName("javax.management.openmbean.CompositeData");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					// CompositeData arguments are named by the interface rather than their
					// implementation class, so they match an operation declared with a
					// CompositeData parameter.
					if (compositeDataClass.isAssignableFrom(param[i].getClass())) {
						sig[i] = compositeDataClass.getName();
					} else {
						sig[i] = param[i].getClass().getName();
					}
				}
			}
		}
		return sig;
	}

	/**
	 * The key strings must be keys in the names map. An unmapped key gives a null AttributeName,
	 * and getAttribute(AttributeName) then fails with NullPointerException.
	 */
	public long getRemoteStartTime() throws IOException {
		Number num = (Number) getAttribute(names
				.getAttributeName("RUNTIME_START_TIME"));
		// Going through Number accepts either an Integer or a Long from the server; a null
		// attribute value gives NullPointerException.
		return num.longValue();
	}

	public long getUptime() throws IOException {
		return ((Number) getAttribute(names
				.getAttributeName("RUNTIME_UPTIME")))
				.longValue();
	}

	public int getAvailableProcessors() throws IOException {
		return ((Number) getAttribute(names
				.getAttributeName("OS_AVAILABLE_PROCESSORS")))
				.intValue();
	}

	public boolean isExitOnOutOfMemory() throws IOException {
		return ((Boolean) getAttribute(names
				.getAttributeName("MEMORY_EXIT_ON_OUT_OF_MEMORY")))
				.booleanValue();
	}

	public void setExitOnOutOfMemory(boolean b) throws IOException {
		// The primitive is boxed because the JMX Attribute carries an Object value.
		setAttribute(names.getAttributeName("MEMORY_EXIT_ON_OUT_OF_MEMORY"),
				new Boolean(b));
	}

	public boolean isHeapSizeLocked() throws IOException {
		return ((Boolean) getAttribute(names.getAttributeName("MEMORY_HEAP_SIZE_LOCKED")))
				.booleanValue();
	}

	public void setHeapSizeLocked(boolean val) throws IOException {
		setAttribute(names.getAttributeName("MEMORY_HEAP_SIZE_LOCKED"),
				new Boolean(val));
	}

	/**
	 * A missing, wrapped or signalled lack of support surfaces as UnsupportedOperationException,
	 * while other wrapped failures are rethrown unchanged.
	 */
	public int[] getProcessAffinity() throws IOException,
			UnsupportedOperationException {
		try {
			int[] result = (int[]) getAttribute(names
					.getAttributeName("RUNTIME_PROCESS_AFFINITY"));
			// An all-zero array means the platform reports no affinity. An empty array also
			// counts, since allZeroes returns true when its loop never runs.
			if (allZeroes(result)) {
				throw new UnsupportedOperationException(
						"Process affinity is not supported by the underlying platform!");
			}
			return result;
		} catch (UndeclaredThrowableException ute) {
			// This either throws an UnsupportedOperationException or returns, in which case the
			// original wrapper is rethrown on the next line.
			rethrowIfNestedUnsupported(ute);
			throw ute;
		}
	}

	/**
	 * Checks run in a fixed order. A nested UnsupportedOperationException is rethrown as is.
	 * Otherwise the first "not available" cause found among the three classes has its message
	 * copied into a new UnsupportedOperationException. If none matches, the method returns
	 * normally.
	 */
	protected void rethrowIfNestedUnsupported(UndeclaredThrowableException ute) {
		Class unsupportedOperationClass = null;
		try {
			unsupportedOperationClass = Class
					.forName("java.lang.UnsupportedOperationException");
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		Throwable t;
		if ((t = extractCauseOfType(ute, unsupportedOperationClass)) != null) {
			throw (UnsupportedOperationException) t;
		}
		if ((t = extractCauseOfType(ute,
				COM_BEA_JVM_NOT_AVAILABLE_CLASS)) == null) {
			// The two later classes are loaded only when the earlier checks fail, and a missing
			// class raises NoClassDefFoundError instead of being skipped.
			Class jrockitNotAvailableClass = null;
			try {
				jrockitNotAvailableClass = Class
						.forName("jrockit.management.NotAvailableException");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			if ((t = extractCauseOfType(ute, jrockitNotAvailableClass)) == null) {
				Class jdpNotAvailableClass = null;
				try {
					jdpNotAvailableClass = Class
							.forName("com.lansatra.common.jdp.NotAvailableException");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				if ((t = extractCauseOfType(ute, jdpNotAvailableClass)) == null) {
					return;
				}
			}
		}
		// t is non-null here, because every path with a null extraction has already returned.
		throw new UnsupportedOperationException(t.getMessage());
	}

	/**
	 * Returns true for an empty array, e.g. {} or {0, 0}; {0, 3} returns false at index 1.
	 */
	private boolean allZeroes(int[] result) {
		for (int i = 0; i < result.length; i++) {
			if (result[i] != 0) {
				return false;
			}
		}
		return true;
	}

	public void setProcessAffinity(int[] affinity) throws IOException,
			UnsupportedOperationException {
		try {
			setAttribute(names
					.getAttributeName("RUNTIME_PROCESS_AFFINITY"), affinity);
		} catch (UndeclaredThrowableException ute) {
			rethrowIfNestedUnsupported(ute);
			throw ute;
		}
	}

	/**
	 * Subclasses supply these server-specific conversions between MethodIdentifier values and the
	 * form the remote side uses.
	 */
	protected abstract MethodIdentifier[] decodeToMethodIdentifers(Object encoded);

	protected abstract Object encodeMethodIdentifier(MethodIdentifier mid);

	protected abstract Object[] encodeExceptionCountParameters(
			String exceptionClassName, boolean[] dumpAtThrow);

	public void setAllocatedHeapSize(long size) throws IOException {
		setAttribute(names
				.getAttributeName("MEMORY_ALLOCATED_HEAP_SIZE"), new Long(
				size));
	}

	public String getThreadStackDump() throws IOException {
		return (String) getAttribute(names
				.getAttributeName("THREAD_THREAD_STACK_DUMP"));
	}

	/**
	 * Always returns null in this class.
	 */
	public String getVersionString() {
		// Not implemented.
		return null;
	}

	/**
	 * @param e
	 * @param exceptionClass
	 * @return true if the exception specified exists as cause or is e.
	 */

	public boolean hasCauseInstanceOf(Throwable e,
			Class exceptionClass) {

		// Walks the cause chain. A JRockitServerException ends the walk, and its own
		// isCauseInstanceOf answer is returned; the wrapper itself is never tested against
		// exceptionClass.
		while (e != null) {
			if (e instanceof JRockitServerException) {
				return ((JRockitServerException) e)
						.isCauseInstanceOf(exceptionClass);
			} else if (exceptionClass.isInstance(e)) {
				return true;
			}
			e = e.getCause();
		}
		return false;
	}

	/**
	 * @param e
	 * @param exceptionClass
	 * @return the exception specified if exists as cause or is e, otherwise
	 *         null
	 */
	public Throwable extractCauseOfType(Throwable e, Class exceptionClass) {
		/*
		 * A JRockitServerException is asked about its cause instead of being
		 * tested directly.
		 */
		if (exceptionClass == null) {
			// A null class matches nothing, which lets the optional class constant be passed in
			// directly.
			return null;
		} else {
			while (e != null) {
				// Unlike hasCauseInstanceOf, a JRockitServerException whose check fails does not
				// end the walk. When the check succeeds, the wrapper itself is returned, not its
				// inner cause.
				if (e instanceof JRockitServerException) {
					if (((JRockitServerException) e)
							.isCauseInstanceOf(exceptionClass)) {
						return e;
					}
				} else if (exceptionClass.isInstance(e)) {
					return e;
				}
				e = e.getCause();
			}
			return null;
		}
	}

	/**
	 * Tests the cause chain of e against five exception types in order, and the first match
	 * throws. IllegalAccessException gives a LicenseException wrapping the matched cause. The
	 * others give a MemleakStartupException wrapping e, with a kind constant and a Boolean flag.
	 * If nothing matches, the method returns normally.
	 */
	protected void convertMemleakExceptions(Throwable e)
			throws LicenseException, MemleakStartupException {

		Class clazz = null;
		Throwable t;

		try {
			clazz = Class.forName("java.lang.IllegalAccessException");
		} catch (ClassNotFoundException e1) {
			throw new NoClassDefFoundError(e1.getMessage());
		}
		if ((t = extractCauseOfType(e, clazz)) != null) {
			throw new LicenseException(t);
		}
		try {
			clazz = Class.forName("java.util.TooManyListenersException");
		} catch (ClassNotFoundException e1) {
			throw new NoClassDefFoundError(e1.getMessage());
		}
		if ((t = extractCauseOfType(e, clazz)) != null) {
			// Because of the order, a chain holding both TooManyListenersException and
			// IllegalStateException reports this kind, not the one for IllegalStateException.
			throw new MemleakStartupException(e, MemleakStartupException.KIND_ANOTHER_CLIENT_CONNECTED, Boolean.FALSE);
		}
		try {
			clazz = Class.forName("java.lang.IllegalStateException");
		} catch (ClassNotFoundException e1) {
			throw new NoClassDefFoundError(e1.getMessage());
		}
		if ((t = extractCauseOfType(e, clazz)) != null) {
			throw new MemleakStartupException(e, MemleakStartupException.KIND_SERVER_ALREADY_RUNNING, Boolean.TRUE);
		}
		try {
			clazz = Class.forName("java.net.ProtocolException");
		} catch (ClassNotFoundException e1) {
			throw new NoClassDefFoundError(e1.getMessage());
		}
		if ((t = extractCauseOfType(e, clazz)) != null) {
			throw new MemleakStartupException(e, MemleakStartupException.KIND_WRONG_PROTOCOL_VERSION, Boolean.FALSE);
		}
		try {
			clazz = Class.forName("java.net.BindException");
		} catch (ClassNotFoundException e1) {
			throw new NoClassDefFoundError(e1.getMessage());
		}
		if ((t = extractCauseOfType(e, clazz)) != null) {
			throw new MemleakStartupException(e, MemleakStartupException.KIND_COULD_NOT_LISTEN_ON_PORT, Boolean.FALSE);
		}

	}

}
