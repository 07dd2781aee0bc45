package com.lansatra.mc.rjmx.subscription;

import javax.management.ObjectName;

/**
 * A resource of an MBean: an attribute, or a notification type, identified by its data path. A
 * composite data path uses '/' between the attribute and its key, as in "HeapMemoryUsage/used".
 * An MRI equals the attribute descriptor of the same attribute.
 */
public class MRI extends AttributeDescriptor {
	/**
	 * The kinds of resources.
	 */
	public enum Type {
		ATTRIBUTE, NOTIFICATION
	}

	private final static char DATA_PATH_DELIMITER = '/';

	private final Type m_type;

	public MRI(Type type, ObjectName objectName, String dataPath) {
		super(objectName, toAttributeName(dataPath));
		m_type = type;
	}

	/**
	 * @throws IllegalArgumentException
	 *             if the object name is malformed
	 */
	public MRI(Type type, String objectName, String dataPath) {
		super(objectName, toAttributeName(dataPath));
		m_type = type;
	}

	private static String toAttributeName(String dataPath) {
		return dataPath.replace(DATA_PATH_DELIMITER, com.lansatra.mc.rjmx.subscription.internal.AttributeToolkit.DELIMITER);
	}

	public Type getType() {
		return m_type;
	}

	public String getDataPath() {
		return getAttributeName().replace(com.lansatra.mc.rjmx.subscription.internal.AttributeToolkit.DELIMITER,
				DATA_PATH_DELIMITER);
	}
}
