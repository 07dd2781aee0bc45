/*
 * Calls an attribute or operation of the DTrace MBean over an MBeanServerConnection and turns the
 * result into typed objects. getList fetches a list of CompositeData and runs it through a
 * converter. invokeOperation reads an attribute when there are no parameters and calls invoke
 * otherwise, deriving the JMX signature from the argument classes. Checked JMX and IO failures are
 * rethrown unchecked, with the operation name in the message.
 */
package com.lansatra.mc.dtrace.recorder.internal.remote;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.openmbean.CompositeData;

final class MBeanToolkit {

	public static <T> List<T> getList(MBeanServerConnection server,
			ObjectName name, String operationName,
			AbstractConverter<T> converter) {
		return getList(server, name, operationName, converter,
				new Object[] {});
	}

	@SuppressWarnings("unchecked")
	// NOTE: This looks dangerous
	public static <T> List<T> getList(MBeanServerConnection server,
			ObjectName name, String operationName,
			AbstractConverter<T> converter, Object... params) {
		Object o = invokeOperation(server, name, operationName, params);
		// A result that is null or not a List yields an empty list rather than an error.
		if (o instanceof List) {
			List<CompositeData> list = (List<CompositeData>)o;
			return converter.toObjectList(list);
		}
		return new ArrayList<T>();
	}

    public static Object invokeOperation(MBeanServerConnection server,
            ObjectName name, String operationName, Object... params)  {
        try {
            // With no parameters, the name is read as an attribute, so attribute names such as
            // AvailableRecordings go through this same method.
            if (params.length == 0) {
                return server.getAttribute(name, operationName);
            } else {
                return server.invoke(name, operationName, params, extractSignature(params));
            }
        } catch (InstanceNotFoundException e) {
            rethrowBadInvoke(e, operationName);
        } catch (ReflectionException e) {
            rethrowBadInvoke(e, operationName);
        } catch (MBeanException e) {
            rethrowBadInvoke(e, operationName);
        } catch (IOException e) {
            rethrowBadInvoke(e, operationName);
        } catch (AttributeNotFoundException e) {
            rethrowBadInvoke(e, operationName);
        }
        // Never reached: each catch calls rethrowBadInvoke, which always throws, but Java still
        // requires a return after the try.
        return null;
    }

    private static void rethrowBadInvoke(Exception e, String operationName) {
        throw new RuntimeException("Could not invoke operation " + operationName + " on DTraceMBean", e);
    }

	private static String[] extractSignature(Object[] paramaters) {
		String[] signatures = new String[paramaters.length];
		for (int i = 0; i < signatures.length; i++) {
			signatures[i] = extractSignature(paramaters[i]);
		}
		return signatures;
	}

	private static String extractSignature(Object param) {
		// Wrapper types map to primitive names, so an Integer argument 7 gives the signature int,
		// which matches openStream(int).
		if (param.getClass() == Boolean.class) {
			return boolean.class.getName();
		}
		if (Number.class.isAssignableFrom(param.getClass())) {
			return extractNumber(param);
		}
		// Interface names are used so that implementation classes such as CompositeDataSupport
		// still match the declared parameter type.
		if (CompositeData.class.isAssignableFrom(param.getClass())) {
			return CompositeData.class.getName();
		}
		if (List.class.isAssignableFrom(param.getClass())) {
			return List.class.getName();
		}
		return param.getClass().getName();
	}

	private static String extractNumber(final Object param) {
		try {
			// Reads the wrapper's static TYPE field, so Long gives long; a Number subclass without
			// that field ends in UndeclaredThrowableException.
			return ((Class<?>)param.getClass().getField("TYPE").get(param))
					.getName();
		} catch (IllegalArgumentException e) {
			throw new UndeclaredThrowableException(e);
		} catch (SecurityException e) {
			throw new UndeclaredThrowableException(e);
		} catch (IllegalAccessException e) {
			throw new UndeclaredThrowableException(e);
		} catch (NoSuchFieldException e) {
			throw new UndeclaredThrowableException(e);
		}
	}

}
