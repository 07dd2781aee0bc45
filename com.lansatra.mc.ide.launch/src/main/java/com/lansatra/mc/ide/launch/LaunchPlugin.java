package com.lansatra.mc.ide.launch;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The plug-in class of the launches with flight recording.
 */
public class LaunchPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.lansatra.mc.ide.launch"; //$NON-NLS-1$

	/**
	 * @return the shell of the active workbench window, null if there is none (or outside the UI
	 *         thread)
	 */
	public static Shell getActiveWorkbenchShell() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return window == null ? null : window.getShell();
	}
}
