/*
 * Opens a file-system file in the DTrace recording editor, logging a warning rather than failing
 * when the editor cannot start.
 */
package com.lansatra.mc.dtrace.ui;

import com.lansatra.mc.ui.MCPathEditorInput;
import com.lansatra.mc.ui.idesupport.OpenHandler;

import java.io.File;
import java.util.logging.Level;

import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

public class DTraceRecordingOpener extends OpenHandler {

	@Override
	public void open(IWorkbenchWindow window, Object selectedObject) {
		// Selections that are not a File are ignored, so nothing opens.
		if (selectedObject instanceof File) {
			IEditorInput mpei = new MCPathEditorInput(new Path(((File)selectedObject).getPath()), false);
			try {
				// The workbench looks up the editor by this string ID.
				window.getActivePage().openEditor(mpei, "com.lansatra.mc.dtrace.ui.DTraceRecordingEditor");
			} catch (PartInitException e) {
				DTraceUIPlugin.getDefault().getLogger().log(Level.WARNING, "Could not open DTtrace Recording", e);
			}
		}
	}

}
