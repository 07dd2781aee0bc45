/*
 * Holds one probe's identifier, provider, module and function name as child values of a Setting
 * named probe. Every accessor is synchronized on the instance and reads or writes that Setting by
 * a fixed key.
 */
package com.lansatra.mc.dtrace.recorder;

import com.lansatra.mc.common.persistence.ISettingFetcher;
import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.common.persistence.Setting;

/**
 * A component describing a probe as defined in the DTrace framework.
 * 
 * @see RecordingDescriptor
 * @see RecordingOptions
 */
public final class ProbeDescriptor {

	private static final String IDENTIFIER = "identifier"; //$NON-NLS-1$
	private static final String PROVIDER = "provider"; //$NON-NLS-1$
	private static final String MODULE = "module"; //$NON-NLS-1$
	private static final String FUNCTION_NAME = "functionName"; //$NON-NLS-1$

	static {
		// Runs once when the class initializes. It registers a fetcher so PersistenceToolkit can
		// reach the private Setting of any instance for saving and loading.
		PersistenceToolkit.registerFetcher(ProbeDescriptor.class, new ISettingFetcher<ProbeDescriptor>() {

			@Override
			public Setting getSetting(ProbeDescriptor probeDescriptor) {
				return probeDescriptor.m_setting;
			}
		});
	}

	/**
	 * Each instance owns its own Setting, created with the object, so the string constants above
	 * are keys into it rather than Java fields.
	 */
	private final Setting m_setting = new Setting("probe"); //$NON-NLS-1$

	/**
	 * The identifier of this probe.
	 * 
	 * @return the identifier of this probe.
	 */
	public synchronized int getIdentifier() {
		return m_setting.getChildObject(IDENTIFIER, Integer.class);
	}

	public synchronized String getProvider() {
		return m_setting.getChildObject(PROVIDER, String.class);
	}

	public synchronized String getModule() {
		return m_setting.getChildObject(MODULE, String.class);
	}

	public synchronized String getFunctionName() {
		return m_setting.getChildObject(FUNCTION_NAME, String.class);
	}

	public synchronized void setModule(String module) {
		m_setting.setChildObject(MODULE, module);
	}

	public synchronized void setFunctionName(String functionName) {
		m_setting.setChildObject(FUNCTION_NAME, functionName);
	}

	public synchronized void setProvider(String provider) {
		m_setting.setChildObject(PROVIDER, provider);
	}

	public synchronized void setIdentifier(Integer identifier) {
		m_setting.setChildObject(IDENTIFIER, identifier);
	}

}
