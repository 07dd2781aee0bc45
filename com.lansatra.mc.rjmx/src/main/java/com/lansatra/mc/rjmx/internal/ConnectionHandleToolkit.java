/*
 * Static helpers for connection handles, used without creating an instance. isR28 tells which
 * proxy-names service a handle exposes. extractSignature turns an array of operation arguments
 * into an array of type names. It maps Boolean and Number wrappers to primitive names, and
 * collapses any CompositeData or List implementation to its interface name. Every other argument
 * keeps its runtime class name.
 */
package com.lansatra.mc.rjmx.internal;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.proxy.internal.JMXR28Names;

import java.lang.reflect.Field;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.logging.Logger;

/**
 * Toolkit for dealing with <code>IConnectionHandle</code>
 * 
 * <p>NOTE: This class is not part of an exported API.
 * 
 */
public final class ConnectionHandleToolkit {
	/**
	 * The logger instance used by the rjmx package.
	 */
	public final static Logger LOGGER = Logger.getLogger("com.lansatra.mc.jrmx.flr");
	/**
	 * The constructor throws, so even a reflective call cannot create an instance.
	 */
	private ConnectionHandleToolkit() {
		throw new AssertionError("Not to be instantiated!");
	}
	
	/**
	 * Check if the handle has JRockit R28 style proxy names.
	 * @param handle the handle to check
	 * @return true if the handle's proxy names service is the R28 one.
	 */
	public static boolean isR28(IConnectionHandle handle) {
		try {
			// The service key is the proxy-names interface, loaded by name. The result is true
			// only when the returned service is a JMXR28Names instance.
			Class c = Class.forName("com.lansatra.mc.rjmx.proxy.IProxyNames");
			return (handle.getService(c) instanceof JMXR28Names);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	public static String[] extractSignature(Object[] params) {
		// The result has one entry per argument, in the same order. A null element fails at
		// getClass with a NullPointerException.
		String sig[] = new String[params.length];
      for (int i = 0; i < sig.length; ++i) {	
			Class paramClass = params[i].getClass();
			Class booleanClass;
			try {
				booleanClass = Class.forName("java.lang.Boolean");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			// Only an exact Boolean matches, and its name becomes "boolean".
			if (paramClass == booleanClass) {
				sig[i] = boolean.class.getName();
				continue;
			}
			Class numberClass;
			try {
				numberClass = Class.forName("java.lang.Number");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			// A Number subclass is named by its static TYPE field. For example, Integer 5 gives
			// Integer.TYPE, which is "int". A Number class with no TYPE field throws
			// UndeclaredThrowableException here.
			if (numberClass.isAssignableFrom(params[i].getClass())) {
				try {
					Field f = params[i].getClass().getField("TYPE");
					sig[i] = ((Class)f.get(params[i])).getName();
				} catch (IllegalArgumentException e) {
					throw new UndeclaredThrowableException(e);
				} catch (SecurityException e) {
					throw new UndeclaredThrowableException(e);
				} catch (IllegalAccessException e) {
					throw new UndeclaredThrowableException(e);
				} catch (NoSuchFieldException e) {
					throw new UndeclaredThrowableException(e);
				}
				continue;
			}
			
			Class compositeDataClass;
			try {
				compositeDataClass = Class.forName("javax.management.openmbean.CompositeData");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			// Any CompositeData implementation is reported under the interface name, not its own
			// class.
			if (compositeDataClass.isAssignableFrom(params[i].getClass())) {
				try {
					sig[i] = Class.forName("javax.management.openmbean.CompositeData").getName();
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				continue;
			}

			Class listClass;
			try {
				listClass = Class.forName("java.util.List");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			// For example, an ArrayList argument yields "java.util.List".
			if (listClass.isAssignableFrom(params[i].getClass())) {
				try {
					sig[i] = Class.forName("java.util.List").getName();
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				continue;
			}
			
			// Anything not caught by the checks above keeps its runtime class name.
			sig[i] = params[i].getClass().getName();
      }
      return sig;
	}
}
