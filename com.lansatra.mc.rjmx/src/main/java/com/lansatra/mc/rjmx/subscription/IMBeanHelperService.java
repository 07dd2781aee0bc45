package com.lansatra.mc.rjmx.subscription;

import com.lansatra.mc.rjmx.proxy.IMBeanServerChangeListener;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.JMException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.ObjectName;
import javax.management.OperationsException;
import javax.management.ReflectionException;

/**
 * Helper for MBean queries on one connection. The returned collections are raw, so callers cast
 * elements, for example ObjectName keys in getMBeanInfos.
 */
public interface IMBeanHelperService {

	/**
	 * Marks that no time is known. It is negative, so it never equals a time measured from the
	 * epoch.
	 */
	long NO_TIMESTAMP_AVAILABLE = -1L;

	/** 
	 * Lists all registered MBean on the connection
	 * 
	 * @return a Set of ObjectName representing all MBeans registered on the connection
	 * @throws IOException if connectivity is lost
	 */
	Set getMBeanNames() throws IOException;

	/** 
	 * Clears all cached data.
	 */
	void clearCache();

	/**
	 * Get the attribute value for a specific attribute
	 */
	AttributeValue getAttribute(AttributeDescriptor attr)
			throws IOException, JMException;

	/**
	 * Returns a map of all MBean infos for the entire MBean server.
	 * The keys are ObjectName, the values are MBeanInfo objects.
	 * 
	 * @return Map with all MBeanInfo objects for the MBeanServer.
	 * @throws IOException 
	 */
	Map getMBeanInfos() throws IOException;

	/**
	 * Get a MBeanInfo for a given MBean.
	 * 									   
	 * @param objectName ObjectName for the target MBean.
	 * @return MBeanInfo for the specified MBean.
	 * @throws IOException if connectivity is lost
	 */
	MBeanInfo getMBeanInfo(ObjectName objectName) throws IOException;

	/**
	 * Calculates an approximation of what the server time was at a reference time.
	 * 
	 * @param reference The reference time to calculate the server time for.
	 * @return The server time that corresponds to the reference time.
	 */
	long getApproximateServerTime(long reference);

	/**
	 * Returns the start time for this client.
	 */
	long getLocalStartTime();

	/**
	 * Returns a List of {@link AttributeValue}s with the current values of
	 * the specific MBeans. 
	 */
	List getAttributes(List atts) throws IOException, InstanceNotFoundException,
			ReflectionException;

	/**
	 * Writes a new value to the attribute named by the descriptor. The declared JMX exceptions
	 * report failures such as a value of the wrong type or an unknown MBean.
	 */
	void setAttribute(AttributeDescriptor attributeDescriptor, Object newValue)
			throws OperationsException, InvalidAttributeValueException,
			MBeanException, IOException, ReflectionException;
	
	/**
	 * Returns the start time for the server VM.
	 */
	long getRemoteStartTime();

	/**
	 * Registers a listener for changes on the MBean server; the remove method below undoes this.
	 */
	void addMBeanServerChangeListener(IMBeanServerChangeListener listener);

	void removeMBeanServerChangeListener(IMBeanServerChangeListener listener);
}
