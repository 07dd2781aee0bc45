/*
 * PDE Eclipse launch shortcut that looks up the configuration the base shortcut finds for a mode.
 * It rewrites a working copy of that configuration with JFR settings and this plugin's Eclipse
 * delegate id.
 */
package com.lansatra.mc.ide.launch;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.pde.ui.launcher.EclipseLaunchShortcut;

public class JFREclipseLaunchShortcut extends EclipseLaunchShortcut {

	@Override
	protected ILaunchConfiguration findLaunchConfiguration(String mode) {
		try {
			ILaunchConfiguration config = super.findLaunchConfiguration(mode);
			if (config == null) {
				// A null result from the base lookup is returned as is.
				return null;
			}
			ILaunchConfigurationWorkingCopy wc = config.getWorkingCopy();
			return JFRLaunchShortcutHelper.updateLaunchConfigurationWithJFRSettings(wc,
					JFREclipseLaunchDelegate.DELEGATE_ID);
		} catch (CoreException e) {
			JFRLaunchShortcutHelper.displayExceptionDialog(e);
			// Failures are shown in a dialog and then reported to the caller as null, the same
			// value as no match.
			return null;
		}
	}

}
