/*
 * Holds a name/value pair whose state lives entirely in a persistence Setting, so it is saved and
 * restored through the fetcher registered with PersistenceToolkit.
 */
package com.lansatra.mc.dtrace.events.code;

import com.lansatra.mc.common.persistence.ISettingFetcher;
import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.common.persistence.Setting;

public final class Variable {

	private static final String NAME = "name";
	private static final String VALUE = "value";

	static {
		// Runs once when the class initializes and gives the persistence layer access to each
		// instance's backing Setting.
		PersistenceToolkit.registerFetcher(Variable.class, new ISettingFetcher<Variable>() {

			@Override
			public Setting getSetting(Variable c) {
				return c.m_setting;
			}

		});

	}

	private final Setting m_setting = new Setting("probe");

	public void setName(String name) {
		m_setting.setChildObject(NAME, name);
	}

	public String getName() {
		return m_setting.getChildObject(NAME, String.class);
	}

	public void setValue(String value) {
		m_setting.setChildObject(VALUE, value);
	}

	public String getValue() {
		return m_setting.getChildObject(VALUE, String.class);
	}
}
