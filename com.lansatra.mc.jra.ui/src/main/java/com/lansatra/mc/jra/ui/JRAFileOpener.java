package com.lansatra.mc.jra.ui;

import com.lansatra.mc.ui.idesupport.OpenHandler;

import java.io.File;
import java.util.logging.Level;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

/**
 * Opens JRA recording files in an editor.
 */
public class JRAFileOpener extends OpenHandler {

	/**
	 * Holds the last editor opened. It stays unchanged when the file is missing or opening fails.
	 */
	private IEditorPart m_editor;

	public void open(IWorkbenchWindow window, Object object) {
		final Shell shell = window.getShell();
        // With assertions disabled, non-File objects are ignored silently.
        assert (object instanceof File);
        if(object instanceof File) { 
            File file = (File)object;
            if (file.exists()) {
                // A missing file is reported in a dialog. A failure to open the editor is only
                // logged.
                IEditorInput input = JRAToolkit.createEditorInput(shell, file);
                String editorId = JRAToolkit.getEditorId(window.getWorkbench(), file);
                IWorkbenchPage page = window.getActivePage();
                try {
                	m_editor = page.openEditor(input, editorId);
                } catch (PartInitException e) {
                    JRAPlugin.getDefault().getLogger().log(
                            Level.WARNING,
                            Messages.JRAToolkit_COULD_NOT_OPEN_JRA_RECORDING,
                            e);
                }
            } else {
                MessageDialog.openError(shell, Messages.JRAToolkit_COULD_NOT_FIND_FILE, Messages.JRAToolkit_COULD_NOT_FIND_THE_FILE
                        + file.getPath() + "."); //$NON-NLS-1$
            }
        }
	}
	
	/**
	 * @return The editor 
	 */
	public IEditorPart getOpenedEditor() {
		return m_editor;
	}
	
}
