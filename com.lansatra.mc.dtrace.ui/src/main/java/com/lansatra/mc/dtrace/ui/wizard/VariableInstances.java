/*
 * Fans one persisted string out to a group of variables: the setting's "value" child is read and
 * written to every variable in a private copy of the given list. A static block registers a
 * fetcher so PersistenceToolkit can reach each instance's setting.
 */
package com.lansatra.mc.dtrace.ui.wizard;

import com.lansatra.mc.common.persistence.ISettingFetcher;
import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.common.persistence.Setting;
import com.lansatra.mc.dtrace.events.code.Variable;

import java.util.ArrayList;
import java.util.List;

final class VariableInstances {
	private static final String VALUE = "value";

	static {
		PersistenceToolkit.registerFetcher(VariableInstances.class, new ISettingFetcher<VariableInstances>() {
			@Override
			public Setting getSetting(VariableInstances object) {
				return object.m_setting;
			}
		});
	}

	private final Setting m_setting = new Setting("setting");
	private final List<Variable> m_variables = new ArrayList<Variable>();

	public VariableInstances(List<Variable> variables) {
		m_variables.addAll(variables);
	}

	public String getValue() {
		return m_setting.getChildObject(VALUE, String.class);
	}

	public void update() {
		setValue(getValue());
	}

	public void setValue(String value) {
		for (Variable v : m_variables) {
			v.setValue(value);
		}
	}
}
