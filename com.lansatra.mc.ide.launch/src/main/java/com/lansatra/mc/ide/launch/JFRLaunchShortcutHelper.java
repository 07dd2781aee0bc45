/*
 * Shared by the three launch shortcuts. It builds a JFRLaunchModel, loads it from the working
 * copy's JRE settings, writes it back, and marks the given delegate as preferred for run mode. It
 * then makes sure the recording file's folder exists before saving. Errors are shown in a dialog
 * instead of being thrown, and the working copy is returned whether or not it was saved.
 */
package com.lansatra.mc.ide.launch;

import com.lansatra.mc.ide.launch.model.JFRLaunchModel;
import com.lansatra.mc.ui.misc.DialogToolkit;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;

public class JFRLaunchShortcutHelper {

	protected static ILaunchConfigurationWorkingCopy updateLaunchConfigurationWithJFRSettings(
			ILaunchConfigurationWorkingCopy wc, String jfrLaunchDelegateId) {
		JFRLaunchModel model = new JFRLaunchModel(true, true);

		try {
			// The model reads first, so the values written back on the next line start from what
			// the working copy already holds.
			model.updateFromJREConfiguration(wc);
			model.updateToConfiguration(wc);
			// Only the run-mode set is mapped to the delegate id, and no other mode is changed
			// here.
			wc.setPreferredLaunchDelegate(getJFRModes(), jfrLaunchDelegateId);

			// Create the directory to avoid FNF later.
			File parent = model.getRecordingFile().getParentFile();
			// mkdirs is attempted only when the folder is missing. If it fails, the dialog is
			// shown and doSave is skipped, so the configuration stays unsaved.
			if (!parent.isDirectory() && !parent.mkdirs()) {
				displayExceptionDialog(
						new FileNotFoundException("Could not create the folder for the flight recording file: " + parent.getAbsolutePath()));
			} else {
				// Reached only when the folder existed or was just created.
				wc.doSave();
			}
		} catch (CoreException e) {
			displayExceptionDialog(e);
		} catch (IOException e) {
			displayExceptionDialog(e);
		}
		// Returned even after a caught error, possibly with unsaved changes.
		return wc;
	}

	// *** Utility methods *** //
	private static Set<String> getJFRModes() {
		// A new one-element set is built on each call.
		Set<String> modes = new HashSet<String>();
		modes.add(ILaunchManager.RUN_MODE);
		return modes;
	}

	protected static void displayExceptionDialog(Exception e) {
		// Every error uses the same options-problem message and is shown on the active workbench
		// shell.
		DialogToolkit.showException(LaunchPlugin.getActiveWorkbenchShell(), Messages.JFRLaunch_JFR_OPTIONS_PROBLEM, e);
	}

}
