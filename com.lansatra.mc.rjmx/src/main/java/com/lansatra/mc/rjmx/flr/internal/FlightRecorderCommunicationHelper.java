/*
 * Talks to the flight recorder MBean at one fixed object name over a single connection handle.
 * Attribute reads go through the handle's IMBeanHelperService, while operations go straight to its
 * MBeanServerConnection. Recordings arrive as CompositeData entries, which
 * RecordingDescriptorToolkit turns into descriptors tied to the handle's descriptor. Failures are
 * rewrapped: reads and close as FlightRecorderException, raw invocations as IOException. The
 * object name and the recordings attribute are built once, in the static initializer, and shared
 * by every instance.
 */
package com.lansatra.mc.rjmx.flr.internal;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.internal.ConnectionHandleToolkit;
import com.lansatra.mc.rjmx.services.flr.FlightRecorderException;
import com.lansatra.mc.rjmx.services.flr.IRecordingDescriptor;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.IMBeanHelperService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.management.JMException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

public final class FlightRecorderCommunicationHelper
{
	private final IConnectionHandle handle;
	private static final String FLR_MBEAN = "com.oracle.jrockit:type=FlightRecorder"; //$NON-NLS-1$
	public static final ObjectName FLR_MBEAN_OBJECT_NAME;
	private static final AttributeDescriptor FLR_RECORDINGS_ATTRIBUTE;		
	
	public FlightRecorderCommunicationHelper(IConnectionHandle handle)
	{
		this.handle = handle;
	}

	public IConnectionHandle getConnectionHandle()
	{
		return handle;
	}

	public IRecordingDescriptor[] getAvailableRecordings() throws FlightRecorderException
	{
		IMBeanHelperService mBeanService = (IMBeanHelperService) handle.getService(IMBeanHelperService.class);
		try
		{
			// The attribute must hold a List of CompositeData. A null value or an element of
			// another type fails here, and the broad catch turns that, like IO and JMX errors,
			// into a FlightRecorderException.
			List< ? > recordings = (List< ? >) mBeanService.getAttribute(FLR_RECORDINGS_ATTRIBUTE).getValue();
			List<IRecordingDescriptor> descriptors = new ArrayList<IRecordingDescriptor>();
			for(Object recording : recordings)
			{
				CompositeData recordingData = (CompositeData) recording;
				descriptors.add(RecordingDescriptorToolkit.createRecordingDescriptor(handle.getDescriptor(), recordingData));
			}
			// A presized array lets toArray fill and return that same array.
			IRecordingDescriptor[] result = new IRecordingDescriptor[descriptors.size()];
			return descriptors.toArray(result);
		}
		catch (Exception e)
		{
			throw new FlightRecorderException("Could not retrieve available recordings!", e);
		}
	}

	/**
	 * Only IO and JMX failures are wrapped; runtime exceptions reach the caller unchanged.
	 */
	public Object getAttribute(AttributeDescriptor attributeDescriptor) throws FlightRecorderException
	{
		IMBeanHelperService mBeanService = (IMBeanHelperService) handle.getService(IMBeanHelperService.class);
		try
		{
			return mBeanService.getAttribute(attributeDescriptor).getValue();
		}
		catch (IOException e)
		{
			throw new FlightRecorderException("Could not retrieve the attribute " + attributeDescriptor + "!", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		catch (JMException e)
		{
			throw new FlightRecorderException("Could not retrieve the attribute " + attributeDescriptor + "!", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public Object invokeOperation(String operationName, Object[] params)
		throws IOException
	{
		MBeanServerConnection mBeanServerConnection = (MBeanServerConnection) handle.getService(MBeanServerConnection.class);
		try
		{
			// The arguments are logged at FINE before the call, and the same params array supplies
			// the signature through ConnectionHandleToolkit.extractSignature.
			R28FlightRecorderService.LOGGER.fine("Invoking operation " + operationName + " with parameters " + //$NON-NLS-1$ //$NON-NLS-2$
												 getParamString(params));
			return mBeanServerConnection.invoke(
					FLR_MBEAN_OBJECT_NAME,
					operationName,
					params,
					ConnectionHandleToolkit.extractSignature(params));
		}
		catch (JMException e)
		{
			// JMX failures become an IOException that keeps the message and the original cause, so
			// callers handle a single checked type.
			IOException throwMe = new IOException(e.getMessage());
			throwMe.initCause(e);
			throw throwMe;
		}
	}

	/**
	 * Wraps each argument in brackets, so {"a", null} renders as "[[a], [null]]" and an empty
	 * array as "[]".
	 */
	private String getParamString(Object[] params)
	{
		StringBuffer buf = new StringBuffer();
		buf.append("["); //$NON-NLS-1$
		for (int i = 0; i < params.length; i++)
		{
			buf.append("["); //$NON-NLS-1$
			if (params[i] == null)
			{
				buf.append("null"); //$NON-NLS-1$
			}
			else
			{
				buf.append(params[i].toString());
			}
			buf.append("]"); //$NON-NLS-1$
			if (i < params.length - 1)
			{
				buf.append(", "); //$NON-NLS-1$
			}
		}
		buf.append("]"); //$NON-NLS-1$
		return buf.toString();
	}

	/**
	 * Passes the recording's object name as the only argument of "close"; any failure, runtime
	 * ones included, becomes a FlightRecorderException.
	 */
	public void closeRecording(IRecordingDescriptor recording)
		throws FlightRecorderException
	{
		try
		{
			invokeOperation("close", new Object[] {recording.getObjectName()}); //$NON-NLS-1$
		}
		catch (Exception e)
		{
			throw new FlightRecorderException("Could not close the recording!", e); //$NON-NLS-1$
		}
	}

	public long getServerTimeStamp()
	{
		IMBeanHelperService mBeanService = (IMBeanHelperService) handle.getService(IMBeanHelperService.class);
		return mBeanService.getApproximateServerTime(System.currentTimeMillis());
	}
	
	/**
	 * A malformed name is logged instead of thrown, so class loading still completes with a null
	 * shared name, and the recordings descriptor is built from that same value.
	 */
	static
	{
		ObjectName flrObjectName = null;
		try
		{
			flrObjectName = new ObjectName(FLR_MBEAN);
		}
		catch (Exception e)
		{
			ConnectionHandleToolkit.LOGGER.log(Level.SEVERE, "Could not create FLR MBean object name!", e); //$NON-NLS-1$
		}
		FLR_MBEAN_OBJECT_NAME = flrObjectName;
		FLR_RECORDINGS_ATTRIBUTE = new AttributeDescriptor(FLR_MBEAN_OBJECT_NAME, "Recordings");	 //$NON-NLS-1$	
	}
}
