package com.lansatra.console.model;

import com.lansatra.console.rjmx.RJMXConnectorModel;

/**
 * Represents a service for a jrmc RJMXConnectorModel.
 * Implementing this interface enables the plugin one ability to hook onto the 
 * mechanism of initiating services for each RJMXConnectorModel.
 * This iterface allows one to fetch and prepare requested information or properties.
 */
public interface ManagementConsoleService {

	/**
	 * Hook used to initiate any properties in a connector that this service
	 * is designed to handle.
	 * @param connectorModel RJMXConnectorModel whose properties this service identifies with.
	 */
	public void initServiceForConnector(RJMXConnectorModel connectorModel);
	
}
