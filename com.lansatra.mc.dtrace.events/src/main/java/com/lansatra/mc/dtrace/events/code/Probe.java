/*
 * Describes one probe as an AbstractCode tagged "probe", with a list of Variables under
 * "variables" and an identifier. The static block registers a fetcher returning the inherited
 * m_setting for PersistenceToolkit.
 */
package com.lansatra.mc.dtrace.events.code;

import com.lansatra.mc.common.persistence.ISettingFetcher;
import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.common.persistence.Setting;
import com.lansatra.mc.common.persistence.Type;

import java.util.List;

public final class Probe extends AbstractCode {

	private static final String IDENTIFIER = "identifier";
	private static final String VARIABLES = "variables";

	static {
		PersistenceToolkit.registerFetcher(Probe.class, new ISettingFetcher<Probe>() {

			@Override
			public Setting getSetting(Probe c) {
				return c.m_setting;
			}

		});
	}

	public Probe() {
		super("probe");
	}

	public List<Variable> getVariables() {
		return (List<Variable>) m_setting.getChildObject(VARIABLES, new Type(List.class, new Type[] {new Type(Variable.class)}));
	}

	/**
	 * True as soon as one variable's name equals identifier exactly. ProbeSet.hasVariable calls
	 * this for each of its probes.
	 */
	boolean hasVariable(String identifier) {
		for (Variable v : getVariables()) {
			if (v.getName().equals(identifier)) {
				return true;
			}
		}
		return false;
	}

	public void setIdentifier(String identifier) {
		m_setting.setChildObject(IDENTIFIER, identifier);
	}


}
