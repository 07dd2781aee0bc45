/*
 * JUnit launch shortcut that takes the configuration the base class creates for a Java element. It
 * applies JFR settings to it and names the JUnit JFR delegate as preferred.
 */
package com.lansatra.mc.ide.launch;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.junit.launcher.JUnitLaunchShortcut;

public class JFRJUnitLaunchShortcut extends JUnitLaunchShortcut {

	@SuppressWarnings("deprecation")
	@Override
	protected ILaunchConfigurationWorkingCopy createLaunchConfiguration(IJavaElement element) {
		try {
			// A working copy is requested from the base result before the helper edits and saves
			// it.
			ILaunchConfigurationWorkingCopy wc = super.createLaunchConfiguration(element).getWorkingCopy();
			return JFRLaunchShortcutHelper.updateLaunchConfigurationWithJFRSettings(wc,
					JFRJUnitLaunchDelegate.DELEGATE_ID);
		} catch (CoreException e) {
			JFRLaunchShortcutHelper.displayExceptionDialog(e);
			// After the dialog is shown, null tells the caller that no configuration was made.
			return null;
		}
	}

}
