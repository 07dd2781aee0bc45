package com.lansatra.mc.ide.launch.model;

import com.lansatra.mc.core.idesupport.IDESupportToolkit;
import com.lansatra.mc.ide.launch.LaunchPlugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

/**
 * The flight recording settings of a launch configuration: whether the launch records, whether
 * the recording is opened after the run, further JVM arguments for the recording and the file the
 * recording is written to. They are kept as attributes of the launch configuration.
 */
public class JFRLaunchModel {
	public static final String ATTR_JFR_ENABLED = LaunchPlugin.PLUGIN_ID + ".jfrEnabled"; //$NON-NLS-1$
	public static final String ATTR_AUTO_OPEN = LaunchPlugin.PLUGIN_ID + ".autoOpen"; //$NON-NLS-1$
	public static final String ATTR_JVM_ARGS = LaunchPlugin.PLUGIN_ID + ".jvmArgs"; //$NON-NLS-1$
	public static final String ATTR_RECORDING_FILE = LaunchPlugin.PLUGIN_ID + ".recordingFile"; //$NON-NLS-1$

	private static final String RECORDING_FILE_EXTENSION = ".jfr"; //$NON-NLS-1$

	private boolean m_jfrEnabled;
	private boolean m_autoOpen;
	private String m_jvmArgs = ""; //$NON-NLS-1$
	private File m_recordingFile;

	/**
	 * @param jfrEnabled
	 *            whether launches record, where the launch configuration does not say
	 * @param autoOpen
	 *            whether the recording is opened after the run, where the launch configuration
	 *            does not say
	 */
	public JFRLaunchModel(boolean jfrEnabled, boolean autoOpen) {
		m_jfrEnabled = jfrEnabled;
		m_autoOpen = autoOpen;
	}

	/**
	 * Reads the settings kept in the launch configuration; a setting it does not hold keeps its
	 * value. Without a recording file the file is the default file of the IDE support named after
	 * the launch configuration.
	 */
	public void updateFromJREConfiguration(ILaunchConfiguration configuration) throws CoreException, IOException {
		m_jfrEnabled = configuration.getAttribute(ATTR_JFR_ENABLED, m_jfrEnabled);
		m_autoOpen = configuration.getAttribute(ATTR_AUTO_OPEN, m_autoOpen);
		m_jvmArgs = configuration.getAttribute(ATTR_JVM_ARGS, m_jvmArgs);
		String recordingFile = configuration.getAttribute(ATTR_RECORDING_FILE, (String) null);
		if (recordingFile != null) {
			m_recordingFile = new File(recordingFile);
		} else {
			String fileName = configuration.getName() + RECORDING_FILE_EXTENSION;
			m_recordingFile = IDESupportToolkit.createDefaultFileResource(fileName).toFile();
			if (m_recordingFile == null) {
				throw new FileNotFoundException(fileName);
			}
		}
	}

	/**
	 * Keeps the settings in the launch configuration.
	 */
	public void updateToConfiguration(ILaunchConfigurationWorkingCopy configuration) throws CoreException, IOException {
		configuration.setAttribute(ATTR_JFR_ENABLED, m_jfrEnabled);
		configuration.setAttribute(ATTR_AUTO_OPEN, m_autoOpen);
		configuration.setAttribute(ATTR_JVM_ARGS, m_jvmArgs);
		configuration.setAttribute(ATTR_RECORDING_FILE, getRecordingFile().getAbsolutePath());
	}

	public boolean isJfrEnabled() {
		return m_jfrEnabled;
	}

	public boolean isAutoOpen() {
		return m_autoOpen;
	}

	public String getJvmArgs() {
		return m_jvmArgs;
	}

	/**
	 * @return the file the recording is written to; null until the settings are read
	 */
	public File getRecordingFile() {
		return m_recordingFile;
	}
}
