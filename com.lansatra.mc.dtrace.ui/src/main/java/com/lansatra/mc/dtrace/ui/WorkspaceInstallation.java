/*
 * Copies a fixed list of bundle resources (a DTrace script, a recorder jar and two sample
 * recordings) into default workspace file resources, skipping any whose bundle is not installed.
 * One shared instance holds the list, and a preference flag records whether the UI should still
 * check for the installation; InstallationJob calls install and then clears that flag.
 */
package com.lansatra.mc.dtrace.ui;

import com.lansatra.mc.common.io.IOToolkit;
import com.lansatra.mc.core.MCFile;
import com.lansatra.mc.core.idesupport.IDESupportToolkit;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Shell;

public class WorkspaceInstallation {

	/**
	 * The two sample files come from a separate bundle, so they are left out when that bundle is
	 * absent.
	 */
	public final static WorkspaceInstallation INSTANCE = new WorkspaceInstallation(
			new InstallationFile("com.lansatra.mc.dtrace.ui",
					"/installation/default.de", "default.de",
					"DTrace Event script that allows you to monitor Hotspot",
					true), new InstallationFile("com.lansatra.mc.dtrace.ui",
					"/installation/dtracerecorder.jar", "dtracerecorder.jar",
					"Java program for running DTrace Recorder on a remote machine",
					true), new InstallationFile("com.lansatra.mc.dtrace.samples",
					"/installation/latencies.dfr", "latencies.dfr",
					"DTrace recording sample file", true), new InstallationFile(
					"com.lansatra.mc.dtrace.samples",
					"/installation/java2d_demo.dfr", "java_2d_demo.dfr",
					"DTrace recording sample file", true));
	private static final String DONT_CHECK_FOR_INSTALLATION = "dontCheckInstallation";

	private final List<InstallationFile> m_files;

	private WorkspaceInstallation(InstallationFile... files) {
		m_files = new ArrayList<>(Arrays.asList(files));
	}

	public File install(Shell shell, IProgressMonitor monitor)
			throws IOException {
		File defaultScript = null;
		// Files are written in list order; an IOException from any one stops the loop and leaves
		// the later ones unwritten.
		for (InstallationFile iFile : getInstallableFiles()) {
			MCFile mcFile = IDESupportToolkit
					.createDefaultFileResource(iFile.destinationName);
			InputStream is = iFile.getResourceStream();
			try {
				mcFile.writeStream(is, monitor, false);
			} finally {
				IOToolkit.closeSilently(is);
			}
			// Only the first installed file is resolved, so with the first bundle present the
			// result is default.de; it stays null when no file is installable.
			if (defaultScript == null) {
				try {
					defaultScript = IDESupportToolkit.resolveFileSystemPath(mcFile.getPath());
				} catch (FileNotFoundException e) {
					// Falls back to a bare relative name when the resource has no file-system
					// path.
					defaultScript = new File(iFile.destinationName);
				}
			}
		}
		return defaultScript;
	}

	public List<InstallationFile> getInstallableFiles()
	{
		List<InstallationFile> installableFiles = new ArrayList<>();
		for (InstallationFile iFile : getInstallationFiles())
		{
			if (iFile.resourceExists()) {
				installableFiles.add(iFile);
			}
		}
		return installableFiles;
	}

	private List<InstallationFile> getInstallationFiles()
	{
		return m_files;
	}

	/**
	 * The preference stores the negation, so an unset key, read as false, means checking is on.
	 */
	public boolean checkForInstallation() {
		return !DTraceUIPlugin.getDefault().getPreferenceStore()
				.getBoolean(DONT_CHECK_FOR_INSTALLATION);
	}

	public void setCheckForInstallation(boolean checkForInstallation) {
		DTraceUIPlugin.getDefault().getPreferenceStore()
				.setValue(DONT_CHECK_FOR_INSTALLATION, !checkForInstallation);
	}

}
