package com.lansatra.mc.rjmx.subscription;

import java.util.Set;

/**
 * Lists the resources of a connection.
 */
public interface IMRIService {
	/**
	 * @return the attributes of all MBeans of the connection
	 */
	Set<MRI> getAttributes();
}
