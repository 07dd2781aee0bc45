/*
 * Opens an existing file in an editor found through the workbench editor registry, asking the user
 * to pick one when several match the file name. open resolves the editor id via getEditorId, then
 * opens a path-based editor input in the active page.
 */
package com.oracle.joverflow.ui;

import com.lansatra.mc.ui.MCPathEditorInput;
import com.lansatra.mc.ui.idesupport.OpenHandler;

import java.io.File;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class HProfOpener extends OpenHandler {
	@Override
	public void open(IWorkbenchWindow window, Object object) {
		assert object instanceof File;
		if (object instanceof File) {
			File file = (File) object;
			if (file.exists()) {
				try {
					String editorId = getEditorId(window, file.getAbsolutePath());
					if (editorId != null) {
						IEditorInput ei = new MCPathEditorInput(new Path(file.getAbsolutePath()), true);
						window.getActivePage().openEditor(ei, editorId);
					}
					// Also reached when the choice dialog is dismissed, so no error is shown then.
					return;
				} catch (PartInitException e) {
				}
			}
		}
		// Reached for a non-File object, a missing file, or a PartInitException.
		MessageDialog.openError(window.getShell(), "Could not open file", "Could not open file " + object);
	}

	private String getEditorId(IWorkbenchWindow window, String fileName) {
		IEditorDescriptor[] editors = PlatformUI.getWorkbench().getEditorRegistry().getEditors(fileName);
		if (editors.length == 1) {
			return editors[0].getId();
		}
		String options[] = new String[editors.length];
		for (int i = 0; i < editors.length; i++) {
			options[i] = editors[i].getLabel();
		}
		MessageDialog d = new MessageDialog(window.getShell(), "Select Analysis", null, "Which analysis do you want to show?", MessageDialog.QUESTION, options, 0);
		int choice = d.open();
		// The pressed button index matches the editors array because the labels were filled in
		// that order.
		return choice >= 0 ? editors[choice].getId() : null;
	}

}
