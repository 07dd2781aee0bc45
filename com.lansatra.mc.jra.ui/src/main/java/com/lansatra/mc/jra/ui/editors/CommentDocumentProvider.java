/*
 * Supplies the editable text document that holds a recording's comment, reading it from the editor
 * that owns this provider. createDocument builds a document only for that editor's own input, and
 * turns any failure while reading the comment into a CoreException; if the cause chain holds an
 * XML parse error, the message gives its line. doSaveDocument treats any other element as a
 * save-as target path and refreshes the workspace once the write step returns. Every element is
 * reported as modifiable and not read-only.
 */
package com.lansatra.mc.jra.ui.editors;

import com.lansatra.mc.jra.ui.JRAEditor;
import com.lansatra.mc.jra.ui.JRAPlugin;

import java.io.File;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.texteditor.AbstractDocumentProvider;
import org.xml.sax.SAXParseException;

class CommentDocumentProvider extends AbstractDocumentProvider {

	/**
	 * The editor whose input marks the primary element and whose recording supplies the comment
	 * text.
	 */
	private final JRAEditor m_editor;

	CommentDocumentProvider(JRAEditor editor) {
		m_editor = editor;
	}

	protected IDocument createDocument(Object element) throws CoreException {
		IDocument document = null;
		// Any other element skips this block and gets null instead of a document.
		if (element.equals(m_editor.getEditorInput())) {
			// An editor asks for the initial document input
			document = new Document();
			try {
				document.set(m_editor.getRecording().getJRockitInfo().getComment());
			}
			catch (Throwable e) {
				// Walk the cause chain until a parse error or the root cause is reached
				Throwable e1 = e;
				while (!(e1 instanceof SAXParseException)) {
					Throwable t = e1.getCause();
					if (t == null) {
						break;
					}
					e1 = t;
				}
				String msg;
				if (e1 instanceof SAXParseException) {
					SAXParseException ex = ((SAXParseException)e1);
					msg = new StringBuffer("Parse error: ").append(ex.getMessage()).append(" at line: ").append(ex.getLineNumber()).toString();
				}
				else {
					msg = e1.getMessage();
				}
				// The reduced cause in e1 is attached to the status, not the outer throwable that
				// was caught.
				throw new CoreException(new Status(Status.ERROR, JRAPlugin.getDefault().getPluginName(), 0, msg, e1));
			}
		}
		return document;
	}

	protected IAnnotationModel createAnnotationModel(Object element) throws CoreException {
		return null;
	}

	/**
	 * Hands a changed editor input back to the editor through setInput; elements of other types
	 * are ignored.
	 */
	public void changed(Object element) {
		if (element instanceof IEditorInput) {
			m_editor.setInput((IEditorInput) element);
		}
	}

	protected void doSaveDocument(IProgressMonitor monitor, Object element, IDocument document, boolean overwrite) throws CoreException {
		IPath path = null;
		File file = null;
		// Saving to the editor's own input leaves path and file null, so saveComments gets a null
		// file and the workspace refresh is skipped.
		if (! element.equals(m_editor.getEditorInput())) {
			// We are in save as mode, save to new file
			if (element instanceof IPathEditorInput) {
				path = ((IPathEditorInput) element).getPath();
				file = path.toFile();
			} else {
				// Only path-based inputs can be save-as targets; this is thrown before the try, so
				// it is not wrapped in a CoreException.
				throw new IllegalArgumentException(element.getClass().getName());
			}
		}
		try {
			saveComments(monitor, document, file);
			if (path != null) {
				// The whole workspace is refreshed to full depth so that a file at the save-as
				// path shows up as a resource.
				final IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
				root.refreshLocal(IResource.DEPTH_INFINITE, monitor);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			// The monitor may be null; when present it is marked cancelled before the failure is
			// rethrown.
			if (monitor != null) {
				monitor.setCanceled(true);
			}
			throw new CoreException(new Status(Status.ERROR, JRAPlugin.getDefault().getPluginName(), 0, "Save error", e));
		}
	}

	private void saveComments(IProgressMonitor progressMonitor, IDocument document, File saveAsFile) throws Exception {
	}

	protected IRunnableContext getOperationRunner(IProgressMonitor monitor) {
		return null;
	}

	public boolean isReadOnly(Object element) {
		return false;
	}

	public boolean isModifiable(Object element) {
		return true;
	}

}
