package com.lansatra.mc.tests;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.xtext.ui.editor.XtextEditor;

/**
 * J23: a .de file opens in the DEL language's editor.
 */
public class DELEditorTest extends TestCase {

	public void testDeFileOpensInTheDELEditor() throws Exception {
		File script = File.createTempFile("broken", ".de"); //$NON-NLS-1$ //$NON-NLS-2$
		Files.write(script.toPath(), "probeset broken { probe ; }\n".getBytes("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IEditorPart editor = IDE.openEditorOnFileStore(page, EFS.getLocalFileSystem().fromLocalFile(script));
		try {
			assertTrue(editor.getClass().getName(), editor instanceof XtextEditor);
			assertEquals("com.lansatra.mc.dtrace.language.DEL", ((XtextEditor) editor).getLanguageName()); //$NON-NLS-1$
			assertEquals("probeset broken { probe ; }\n", ((XtextEditor) editor).getDocument().get()); //$NON-NLS-1$
		} finally {
			page.closeEditor(editor, false);
		}
	}
}
