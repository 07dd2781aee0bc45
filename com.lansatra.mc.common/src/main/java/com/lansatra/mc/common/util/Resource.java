package com.lansatra.mc.common.util;

/**
 * Represents a resource in a plugin.
 * 
 */
public class Resource {

	/**
	 * Both values are stored as passed, without checks, so either getter may return null.
	 */
	private String pluginId;
	private String resource;

	/**
	 * Creates a resource object with plugin name and resource path.
	 * 
	 * @param pluginId
	 * @param resource
	 */
	public Resource(String pluginId, String resource) {
		this.pluginId = pluginId;
		this.resource = resource;
	}

	/**
	 * Get the plugin identifier.
	 * 
	 * @return plugin id
	 */
	public String getPluginID() {
		return pluginId;
	}

	/**
	 * Get the resource path
	 * 
	 * @return path to resource file
	 */
	public String getResourcePath() {
		return resource;
	}
}
