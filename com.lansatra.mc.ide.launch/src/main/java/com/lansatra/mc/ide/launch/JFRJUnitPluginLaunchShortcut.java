/*
 * Creates a PDE JUnit workbench launch configuration for the chosen Java element, then hands a
 * working copy of it, along with the plug-in JUnit delegate ID, to a helper that adds JFR
 * settings.
 */
package com.lansatra.mc.ide.launch;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.pde.ui.launcher.JUnitWorkbenchLaunchShortcut;

public class JFRJUnitPluginLaunchShortcut extends JUnitWorkbenchLaunchShortcut {

	@Override
	protected ILaunchConfigurationWorkingCopy createLaunchConfiguration(IJavaElement element) {
		try {
			// A CoreException is shown in a dialog and null is returned.
			ILaunchConfigurationWorkingCopy wc = super.createLaunchConfiguration(element).getWorkingCopy();
			return JFRLaunchShortcutHelper.updateLaunchConfigurationWithJFRSettings(wc,
					JFRJUnitPluginLaunchDelegate.DELEGATE_ID);
		} catch (CoreException e) {
			JFRLaunchShortcutHelper.displayExceptionDialog(e);
			return null;
		}
	}

}
