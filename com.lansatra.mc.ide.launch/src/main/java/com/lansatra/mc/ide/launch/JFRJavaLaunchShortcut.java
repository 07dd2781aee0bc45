/*
 * Java application shortcut that takes the configuration the base class creates for a main type.
 * It adds JFR settings and sets the Java JFR delegate as preferred for run mode.
 */
package com.lansatra.mc.ide.launch;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.debug.ui.launchConfigurations.JavaApplicationLaunchShortcut;

public class JFRJavaLaunchShortcut extends JavaApplicationLaunchShortcut {

	@Override
	@SuppressWarnings("deprecation")
	protected ILaunchConfiguration createConfiguration(IType type) {
		try {
			// The helper edits and saves a working copy of the configuration the base class
			// created.
			ILaunchConfigurationWorkingCopy wc = super.createConfiguration(type).getWorkingCopy();
			return JFRLaunchShortcutHelper.updateLaunchConfigurationWithJFRSettings(wc,
					JFRJavaLaunchDelegate.DELEGATE_ID);
		} catch (CoreException e) {
			JFRLaunchShortcutHelper.displayExceptionDialog(e);
			// After the dialog, null signals to the caller that no configuration is available.
			return null;
		}
	}
}
