/*
 * Writes a script with a syntax error where the DTrace support puts its default file, then gives
 * its project the Xtext nature. It opens the file and waits for the editor to mark an error, then
 * asks content assist for proposals at the end of the text. The editor is closed unsaved even when
 * an assertion fails.
 */
package com.lansatra.mc.ide.tests;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.xtext.ui.XtextProjectHelper;
import org.eclipse.xtext.ui.editor.XtextEditor;

import com.lansatra.mc.core.MCFile;
import com.lansatra.mc.core.idesupport.IDESupportToolkit;

/**
 * A DTrace event script of the workspace opens in the DEL editor, which marks its syntax error
 * and offers the language's keywords.
 */
public class DELEditorTest extends TestCase {
	/**
	 * The test waits for an error annotation, so this text must fail to parse. The final newline
	 * puts the completion offset at the start of an empty last line.
	 */
	private static final String SCRIPT = "probeset broken { probe ; }\n"; //$NON-NLS-1$

	public void testScriptOpensWithItsErrorMarkedAndKeywordsOffered() throws Exception {
		// Where the DTrace installation puts its default script.
		MCFile script = IDESupportToolkit.createDefaultFileResource("broken.de"); //$NON-NLS-1$
		script.writeStream(new ByteArrayInputStream(SCRIPT.getBytes(StandardCharsets.UTF_8)), new NullProgressMonitor());
		// Maps the file resource's path to the workspace file the editor is opened on.
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(script.getPath());
		// Added before opening, so the editor finds the nature already set.
		addXtextNature(file.getProject());

		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		final XtextEditor editor = (XtextEditor) IDE.openEditor(page, file);
		try {
			assertEquals("com.lansatra.mc.dtrace.language.DEL", editor.getLanguageName()); //$NON-NLS-1$
			// Errors are marked by a background check, so this polls for up to 30 s instead of
			// checking at once.
			TestToolkit.waitFor("the syntax error", () -> hasError(editor), 30000); //$NON-NLS-1$

			ISourceViewer viewer = editor.getInternalSourceViewer();
			// Calls the content assist processor directly, with no popup, at offset
			// SCRIPT.length(), the end of the text.
			ICompletionProposal[] proposals = editor.getXtextSourceViewerConfiguration().getContentAssistant(viewer)
					.getContentAssistProcessor(IDocument.DEFAULT_CONTENT_TYPE)
					.computeCompletionProposals(viewer, SCRIPT.length());
			List<String> offered = new ArrayList<String>();
			for (ICompletionProposal proposal : proposals) {
				offered.add(proposal.getDisplayString());
			}
			assertTrue(offered.toString(), offered.contains("probeset")); //$NON-NLS-1$
			assertTrue(offered.toString(), offered.contains("template")); //$NON-NLS-1$
		} finally {
			// false closes without saving, leaving the written script as it was.
			page.closeEditor(editor, false);
		}
	}

	/**
	 * What the editor's question whether to add the Xtext nature does when answered yes.
	 */
	private static void addXtextNature(IProject project) throws Exception {
		IProjectDescription description = project.getDescription();
		String[] natures = description.getNatureIds();
		// Copies the existing nature ids and appends the Xtext one, since setNatureIds replaces
		// the whole list.
		String[] added = new String[natures.length + 1];
		System.arraycopy(natures, 0, added, 0, natures.length);
		added[natures.length] = XtextProjectHelper.NATURE_ID;
		description.setNatureIds(added);
		project.setDescription(description, null);
	}

	private static boolean hasError(XtextEditor editor) {
		IAnnotationModel model = editor.getDocumentProvider().getAnnotationModel(editor.getEditorInput());
		// The iterator is raw, so each element is cast to Annotation to read its type.
		for (Iterator<?> it = model.getAnnotationIterator(); it.hasNext();) {
			if (XtextEditor.ERROR_ANNOTATION_TYPE.equals(((Annotation) it.next()).getType())) {
				return true;
			}
		}
		return false;
	}
}
