/*
 * Holds mockup data in a persisted Setting named mockup. Its children processes, recordings and
 * probes are each read back as a typed List of descriptors.
 */
package com.lansatra.mc.dtrace.recorder.internal.mockup;

import com.lansatra.mc.common.persistence.ISettingFetcher;
import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.common.persistence.Setting;
import com.lansatra.mc.common.persistence.Type;
import com.lansatra.mc.dtrace.recorder.ProbeDescriptor;
import com.lansatra.mc.dtrace.recorder.ProcessDescriptor;
import com.lansatra.mc.dtrace.recorder.RecordingDescriptor;

import java.util.List;

public final class Mockup {

	private static final String PROCESSES = "processes"; //$NON-NLS-1$
	private static final String RECORDINGS = "recordings"; //$NON-NLS-1$
	private static final String PROBES = "probes"; //$NON-NLS-1$

	static {
		// Registers a fetcher so PersistenceToolkit can reach the private Setting of any Mockup
		// instance.
		PersistenceToolkit.registerFetcher(Mockup.class,
				new ISettingFetcher<Mockup>() {
					public Setting getSetting(Mockup mockup) {
						return mockup.m_setting;
					}
				});
	}

	private final Setting m_setting = new Setting("mockup"); // $NON-NLS-1$

	@SuppressWarnings("boxing")
	public List<ProcessDescriptor> getProcesses() {
		// Each getter passes a nested Type, a List of the descriptor class, so getChildObject
		// knows which element type to build.
		return m_setting.getChildObject(PROCESSES, new Type(List.class,
				new Type(ProcessDescriptor.class)));
	}

	@SuppressWarnings("boxing")
	public List<RecordingDescriptor> getRecordings() {
		return m_setting.getChildObject(RECORDINGS, new Type(List.class,
				new Type(RecordingDescriptor.class)));
	}

	@SuppressWarnings("boxing")
	public List<ProbeDescriptor> getProbes() {
		return m_setting.getChildObject(PROBES, new Type(List.class,
				new Type(ProbeDescriptor.class)));
	}

}
