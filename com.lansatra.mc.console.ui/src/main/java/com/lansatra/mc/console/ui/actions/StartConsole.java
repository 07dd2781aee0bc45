/*
 * Opens a console editor for a JMX connection descriptor through one shared editor opener. Its
 * pre-connect step starts Swing preloading, connects through the RJMX connection manager and
 * stores the returned handle as a job property. The release step reads that property back and
 * disconnects it, logging any failure as a warning. Each constructor call tries to register a
 * progress icon for the opener's job family until one attempt succeeds.
 */
package com.lansatra.mc.console.ui.actions;

import com.lansatra.mc.browser.utils.PreConnectJob;
import com.lansatra.mc.browser.views.IEditorOpener;
import com.lansatra.mc.browser.views.JRockitBrowserToolkit;
import com.lansatra.mc.browser.views.OpenEditorAction;
import com.lansatra.mc.browser.views.StandardEditorOpener;
import com.lansatra.mc.console.ui.ConsolePlugin;
import com.lansatra.mc.console.ui.ConsoleEditorInput;
import com.lansatra.mc.rjmx.ConnectionException;
import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.core.RJMXPlugin;
import com.lansatra.mc.rjmx.ui.internal.InternalToolkit;

import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Action for creating an MBean Server connection editor 'ConsoleEditor'.
 */
public class StartConsole extends OpenEditorAction {
	/**
	 * One static opener serves every action instance and the static openEditor, and it also acts
	 * as the job family key for the progress icon.
	 */
	public final static IEditorOpener OPENER = new StandardEditorOpener(ConsoleEditorInput.EDITOR_ID,
			ConsoleEditorInput.class, Messages.StartConsole_DIALOG_TITLE_CONSOLE, Messages.StartConsole_CONSOLE) {
		@Override
		public void preConnect(
			IWorkbenchWindow window,
			IEditorInput input,
			IProgressMonitor monitor,
			PreConnectJob job) throws Exception {
			IConnectionDescriptor descriptor = ((ConsoleEditorInput) input).getConnectionDescriptor();
			monitor.beginTask(NLS.bind(Messages.StartConsole_MONITOR_CONNECTING_TO, descriptor.getName()), 3);
			// Swing preloading starts before the connect so it can overlap with connecting;
			// waitUntilSwingPreloaded waits for it to finish. Each of the three steps reports one
			// unit of the total of 3.
			InternalToolkit.preloadSwing();
			monitor.worked(1);
			// The handle is stored under RJMX_CONNECTOR_NAME so that releaseConnect can find the
			// same handle later.
			job.setProperty(RJMX_CONNECTOR_NAME, RJMXPlugin.getDefault().getConnectionManager().connect(descriptor));
			monitor.worked(1);
			InternalToolkit.waitUntilSwingPreloaded();
			monitor.worked(1);
		}
		
		@Override
		public void releaseConnect(
			IEditorInput input,
			PreConnectJob job) {
			IConnectionHandle connector = (IConnectionHandle) job.getProperty(RJMX_CONNECTOR_NAME);
			// With no stored handle there is nothing to disconnect.
			if (connector != null) {
				try {
					RJMXPlugin.getDefault().getConnectionManager().disconnect(connector);
				} catch (ConnectionException e) {
					ConsolePlugin.getDefault().getLogger().log(Level.WARNING, "Could not shutdown IConnectionHandle graciously.", e); //$NON-NLS-1$
				}
			}
		}
	};

	public StartConsole() {
		super(OPENER);
		initIcon();
	}

	/**
	 * Stays false while the workbench is unavailable, so later constructor calls retry the
	 * registration.
	 */
	static private boolean iconInitialized = false;

	private static void initIcon() {
		if (!iconInitialized) {
			try {
				PlatformUI.getWorkbench().getProgressService().registerIconForFamily(
					ConsolePlugin.getDefault().getMCImageDescriptor("console.gif"), //$NON-NLS-1$
					OPENER);
				iconInitialized = true;
			} catch (IllegalStateException e) {
				// Workbench not available; the icon is registered on a later attempt
			}
		}
	}

	/**
	 * Lets callers open a console for a given input without creating an action instance.
	 */
	public static void openEditor(IWorkbenchWindow window, ConsoleEditorInput input) {
		JRockitBrowserToolkit.openEditor(input, window, OPENER);
	}
}
