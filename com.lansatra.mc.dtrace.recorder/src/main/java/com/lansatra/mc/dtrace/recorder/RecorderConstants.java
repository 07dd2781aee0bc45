/*
 * Holds the package-private JMX object name of the recorder MBean, built once when the class
 * initializes.
 */
package com.lansatra.mc.dtrace.recorder;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class RecorderConstants {
	
	static final ObjectName MBEAN_OBJECT_NAME = createDTraceMBeanName();
	
	private static ObjectName createDTraceMBeanName() {
		try {
			return new ObjectName("com.oracle.management:type=DTrace"); //$NON-NLS-1$
		} catch (MalformedObjectNameException e) {
			// The constructor's checked exception is turned into an Error.
			throw new Error("Can't happen. Never use checked exceptions for programming errors."); //$NON-NLS-1$
		}
	}

}
