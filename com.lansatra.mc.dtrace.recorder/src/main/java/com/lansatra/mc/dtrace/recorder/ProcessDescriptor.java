/*
 * Describes one process by pid, executable, path and arguments, all kept as child values of a
 * Setting named process. PersistenceToolkit reaches that Setting through a fetcher registered at
 * class load. Identity is the pid alone, and the arguments can be turned into a JVMDescriptor.
 */
package com.lansatra.mc.dtrace.recorder;

import com.lansatra.mc.common.jvm.Connectable;
import com.lansatra.mc.common.jvm.JVMArch;
import com.lansatra.mc.common.jvm.JVMCommandLineToolkit;
import com.lansatra.mc.common.jvm.JVMDescriptor;
import com.lansatra.mc.common.jvm.JVMType;
import com.lansatra.mc.common.persistence.ISettingFetcher;
import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.common.persistence.Setting;

/**
 * A component describing a process running locally.
 */
public final class ProcessDescriptor  {

	protected final Setting m_setting = new Setting("process"); //$NON-NLS-1$
	/**
	 * The pid is stored under the key identifier.
	 */
	private static final String PID = "identifier"; //$NON-NLS-1$
	private static final String EXECUTABLE = "executable"; //$NON-NLS-1$
	private static final String PATH = "path"; //$NON-NLS-1$
	private static final String ARGUMENTS = "arguments"; //$NON-NLS-1$


	static {
		PersistenceToolkit.registerFetcher(ProcessDescriptor.class, new ISettingFetcher<ProcessDescriptor>() {

			@Override
			public Setting getSetting(ProcessDescriptor processDescriptor) {
				return processDescriptor.m_setting;
			}
		});
	}

	@Override
	public int hashCode() {
		// Hash and equality both use only the pid, which keeps them consistent for hash-based sets
		// and maps. Two descriptors with the same pid but a different path or arguments count as
		// equal.
		return getIdentifier();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ProcessDescriptor) {
			return (((ProcessDescriptor) obj).getIdentifier() == getIdentifier());
		}
		return false;
	}

	public synchronized void setIdentifier(int pid) {
		m_setting.setChildObject(PID, pid);
	}

	public synchronized int getIdentifier() {
		return m_setting.getChildObject(PID, Integer.class);
	}

	public synchronized void setExecutable(String image) {
		m_setting.setChildObject(EXECUTABLE, image);
	}

	public synchronized String getExecutable() {
		return m_setting.getChildObject(EXECUTABLE, String.class);
	}

	public synchronized void setPath(String path) {
		m_setting.setChildObject(PATH, path);
	}

	public synchronized String getPath() {
		return m_setting.getChildObject(PATH, String.class);
	}

	public synchronized void setArguments(String arguments) {
		m_setting.setChildObject(ARGUMENTS, arguments);
	}

	public synchronized String getArguments() {
		return m_setting.getChildObject(ARGUMENTS, String.class);
	}

	@Override
	public String toString() {
		// Fields are joined with semicolons in the order pid, path, executable, arguments, for
		// example [42;/usr/bin;java;-Xmx1g].
		return "[" + getIdentifier() + //$NON-NLS-1$
				";" + getPath() + //$NON-NLS-1$
				";" + getExecutable() + //$NON-NLS-1$
				";" + getArguments() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public JVMDescriptor toJVMDescriptor() {
		// The command line is derived from the stored arguments by JVMCommandLineToolkit. Every
		// process gets HOTSPOT as the type and UNKNOWN as the architecture, along with an empty
		// first argument, Boolean.FALSE and Connectable.UNKNOWN.
		return new JVMDescriptor("", JVMType.HOTSPOT, JVMArch.UNKNOWN, JVMCommandLineToolkit.getJavaCommandLine(getArguments()), getIdentifier(),
				Boolean.FALSE, Connectable.UNKNOWN);
	}
}
