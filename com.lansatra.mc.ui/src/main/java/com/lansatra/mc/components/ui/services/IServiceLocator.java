package com.lansatra.mc.components.ui.services;

/**
 * Gives the services (e.g. the connection) available in a context.
 */
public interface IServiceLocator {
	/**
	 * @return the service of the class, or null if there is none
	 */
	<T> T getService(Class<T> serviceClass);
}
