/*
 * Open File action: asks the user for a file in a native dialog, looks up an opener for the chosen
 * path in the UI plug-in's file type manager, then hands the file to that opener or shows an error
 * if none is registered. getSamplePath is a static helper that does not depend on run.
 */
package com.lansatra.mc.rcp.application.actions;

import java.io.File;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchWindow;

import com.lansatra.mc.ui.UIPlugin;
import com.lansatra.mc.ui.idesupport.OpenHandler;

/**
 * File > Open: opens a file with the opener registered for its extension.
 */
public class OpenFileAction extends Action {

	public static final String ID = "com.lansatra.mc.rcp.application.actions.OpenFileAction"; //$NON-NLS-1$

	private static final String SAMPLES_DIRECTORY = "samples"; //$NON-NLS-1$

	private final IWorkbenchWindow m_window;

	public OpenFileAction(IWorkbenchWindow window) {
		super("&Open File..."); //$NON-NLS-1$
		setId(ID);
		m_window = window;
	}

	@Override
	public void run() {
		FileDialog dialog = new FileDialog(m_window.getShell(), SWT.OPEN);
		String path = dialog.open();
		// null means the dialog was cancelled.
		if (path == null) {
			return;
		}
		// The lookup is by path, so the file name (its extension, for example) decides the opener.
		OpenHandler opener = UIPlugin.getDefault().getFiletypeManager().getFileOpener(path);
		if (opener == null) {
			MessageDialog.openError(m_window.getShell(), "Open File", "No opener is registered for " + path); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			opener.open(m_window, new File(path));
		}
	}

	/**
	 * @return the directory of the sample recordings shipped with the program
	 */
	public static String getSamplePath() {
		// Joins the install location's file path with the "samples" directory name.
		return new File(Platform.getInstallLocation().getURL().getFile(), SAMPLES_DIRECTORY).getPath();
	}
}
