package com.lansatra.mc.browser.views;

import com.lansatra.mc.browser.utils.PreConnectJob;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

/**
 * Opens an editor on the input that a browser node adapts to. The work that needs the remote JVM
 * is done in {@link #preConnect(IWorkbenchWindow, IEditorInput, IProgressMonitor, PreConnectJob)}
 * outside the UI thread, before the editor is opened; {@link #releaseConnect(IEditorInput, PreConnectJob)}
 * runs after the editor has been opened, or after a failure.
 */
public interface IEditorOpener {
	/**
	 * @return the type of editor input that a selected node is adapted to
	 */
	Class getInputClass();

	/**
	 * @return the title used in dialogs and for the opening job
	 */
	String getTitle();

	/**
	 * @return the name of the editor
	 */
	String getName();

	void preConnect(IWorkbenchWindow window, IEditorInput input, IProgressMonitor monitor, PreConnectJob job)
			throws Exception;

	void openEditor(IWorkbenchWindow window, IEditorInput input) throws PartInitException;

	void releaseConnect(IEditorInput input, PreConnectJob job);

	/**
	 * @return a status describing the failure, or null to use the standard error status
	 */
	IStatus customStatusForThrown(Exception exception, IEditorInput input);
}
