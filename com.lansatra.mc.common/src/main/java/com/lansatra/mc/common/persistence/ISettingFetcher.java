package com.lansatra.mc.common.persistence;

/**
 * Interface that indicates that a certain object can return Setting.
 */
public interface ISettingFetcher<T> {

	/**
	 * Get a setting from an object.
	 * 
	 * @param object
	 *            the object to get a setting from.
	 * @return the setting from the object.
	 */
	Setting getSetting(T object);
}
