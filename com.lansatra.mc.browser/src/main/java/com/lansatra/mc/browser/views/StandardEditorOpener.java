package com.lansatra.mc.browser.views;

import com.lansatra.mc.browser.utils.PreConnectJob;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

/**
 * Editor opener that opens the editor with the given id in the active page. Subclasses connect in
 * the pre-connect hooks and store the connection as a job property under
 * {@link #RJMX_CONNECTOR_NAME}, so that {@link #releaseConnect(IEditorInput, PreConnectJob)} can
 * release it once the editor has made its own.
 */
public class StandardEditorOpener implements IEditorOpener {
	public static final QualifiedName RJMX_CONNECTOR_NAME = new QualifiedName("com.lansatra.mc.browser", //$NON-NLS-1$
			"rjmxConnector"); //$NON-NLS-1$

	protected final String editorID;
	private final Class m_inputClass;
	private final String m_title;
	private final String m_name;

	public StandardEditorOpener(String editorId, Class inputClass, String title) {
		this(editorId, inputClass, title, title);
	}

	public StandardEditorOpener(String editorId, Class inputClass, String title, String name) {
		editorID = editorId;
		m_inputClass = inputClass;
		m_title = title;
		m_name = name;
	}

	public Class getInputClass() {
		return m_inputClass;
	}

	public String getTitle() {
		return m_title;
	}

	public String getName() {
		return m_name;
	}

	public void preConnect(IWorkbenchWindow window, IEditorInput input, IProgressMonitor monitor, PreConnectJob job)
			throws Exception {
		preConnect(input, monitor, job);
	}

	/**
	 * Pre-connect hook for openers that do not need the window. Does nothing by default.
	 */
	public void preConnect(IEditorInput input, IProgressMonitor monitor, PreConnectJob job) throws Exception {
	}

	public void openEditor(IWorkbenchWindow window, IEditorInput input) throws PartInitException {
		window.getActivePage().openEditor(input, editorID);
	}

	/**
	 * Does nothing by default.
	 */
	public void releaseConnect(IEditorInput input, PreConnectJob job) {
	}

	public IStatus customStatusForThrown(Exception exception, IEditorInput input) {
		return null;
	}
}
