/*
 * Shows the intro in full and finds the welcome page's link by its tooltip. It activates the link
 * with the Enter key and waits for an editor to open. It then checks that the editor is a JRA
 * editor on the sample file, that the intro went to standby and that the editor is visible. The
 * intro and editors are closed afterwards, even when a check fails.
 */
package com.lansatra.mc.tests;

import junit.framework.TestCase;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.intro.IIntroManager;
import org.eclipse.ui.intro.IIntroPart;

import com.lansatra.mc.jra.ui.JRAEditor;

/**
 * The welcome page's link opens the sample recording shipped with the program, and the welcome
 * page steps aside so that the recording is seen.
 */
public class WelcomeTest extends TestCase {

	public void testSampleLinkOpensTheSampleRecording() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IIntroManager introManager = PlatformUI.getWorkbench().getIntroManager();
		// Passing false asks for the full intro rather than standby, so the later standby check
		// proves that the link changed it.
		IIntroPart intro = introManager.showIntro(window, false);
		assertNotNull(intro);
		Hyperlink link = TestToolkit.find(window.getShell(), Hyperlink.class,
				l -> "Open the sample recording".equals(l.getToolTipText())); //$NON-NLS-1$
		assertNotNull(link);
		// A forms Hyperlink activates on a KeyDown carrying a carriage return, which triggers the
		// link without needing mouse coordinates.
		Event enter = new Event();
		enter.character = SWT.CR;
		link.notifyListeners(SWT.KeyDown, enter);
		IWorkbenchPage page = window.getActivePage();
		// The editor opens asynchronously, so the event loop is pumped for up to 30 seconds until
		// one is active.
		TestToolkit.waitUntil(() -> page.getActiveEditor() != null, 30000);
		IEditorPart editor = page.getActiveEditor();
		try {
			assertTrue(String.valueOf(editor), editor instanceof JRAEditor);
			assertEquals("sample_recording.jra", editor.getEditorInput().getName()); //$NON-NLS-1$
			assertTrue(introManager.isIntroStandby(intro));
			assertTrue(page.isPartVisible(editor));
		} finally {
			// Restores the window for the tests that run after this one; closeAllEditors(false)
			// closes without asking to save.
			introManager.closeIntro(intro);
			page.closeAllEditors(false);
		}
	}
}
