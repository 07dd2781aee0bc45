/*
 * Stores one key/value pair of strings in a Setting tagged "property", with a fetcher registered
 * for PersistenceToolkit. Parameter keeps a list of these and matches on the key.
 */
package com.lansatra.mc.dtrace.events.code;

import com.lansatra.mc.common.persistence.ISettingFetcher;
import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.common.persistence.Setting;

public final class Property {

	private static final String KEY = "key";
	private static final String VALUE = "value";
	
	static {
		PersistenceToolkit.registerFetcher(Property.class, new ISettingFetcher<Property>() {

			@Override
			public Setting getSetting(Property p) {
				return p.m_setting;
			}
			
		});
	}

	protected Setting m_setting = new Setting("property");


	public String getKey() {
		return m_setting.getChildObject(KEY, String.class);
	}

	public String getValue() {
		return m_setting.getChildObject(VALUE, String.class);
	}
	
	public void setKey(String key) {
		m_setting.setChildObject(KEY, key);
	}

	public void setValue(String value) {
		m_setting.setChildObject(VALUE, value);
	}
	

}
