package com.lansatra.console.notification;

/**
 * An interface that contains the ability for an implementing object to export
 * a name and a description.
 */
public interface Describable {
	/**
	 * Implemented by actions and constraints; the abstract bases derive both values from the
	 * registry.
	 */
	public String getName();
	public String getDescription();
}
