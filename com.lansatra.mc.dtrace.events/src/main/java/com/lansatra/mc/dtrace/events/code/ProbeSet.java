/*
 * Groups probes into a named, switchable set backed by a Setting tagged "probeSet". It stores an
 * identifier, a name, an enabled flag and a list of Probe objects under "probes". The static block
 * registers a fetcher so PersistenceToolkit can reach that Setting.
 */
package com.lansatra.mc.dtrace.events.code;

import com.lansatra.mc.common.persistence.ISettingFetcher;
import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.common.persistence.Setting;
import com.lansatra.mc.common.persistence.Type;

import java.util.List;

public final class ProbeSet {

	private static final String IDENTIFIER = "identifier";
	private static final String NAME = "name";
	private static final String ENABLED = "enabled";
	private final String PROBES = "probes"; 
	
	static {
		PersistenceToolkit.registerFetcher(ProbeSet.class, new ISettingFetcher<ProbeSet>() {

			@Override
			public Setting getSetting(ProbeSet c) {
				return c.m_setting;
			}

		});
	}


	private final Setting m_setting = new Setting("probeSet");


	public List<Probe> getProbes() {
		return (List<Probe>) m_setting.getChildObject(PROBES, new Type(List.class, new Type[] {new Type(Probe.class)}));
	}

	/**
	 * Asks each probe in list order and stops at the first one that declares a variable with this
	 * exact name.
	 */
	boolean hasVariable(String identifier) {
		for (Probe p : getProbes()) {
			if (p.hasVariable(identifier)) {
				return true;
			}
		}
		return false;
	}

	public void setIdentifier(String id) {
		m_setting.setChildObject(IDENTIFIER, id);
	}

	public void setName(String name) {
		m_setting.setChildObject(NAME, name);
	}

	public String getName() {
		return m_setting.getChildObject(NAME, String.class);
	}
	
	/**
	 * The stored child is read as Boolean and unboxed to the primitive result.
	 */
	public boolean isEnabled() {
		return m_setting.getChildObject(ENABLED, Boolean.class);
	}

	public void setEnabled(boolean enabled) {
		m_setting.setChildObject(ENABLED, enabled);
	}
	
}
