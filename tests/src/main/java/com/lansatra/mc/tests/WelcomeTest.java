package com.lansatra.mc.tests;

import java.util.Properties;

import junit.framework.TestCase;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.intro.IIntroPart;

import com.lansatra.mc.jra.ui.JRAEditor;
import com.lansatra.mc.rcp.intro.FlightRecordingExampleAction;

/**
 * J3: the welcome page's link opens the sample recording shipped with the program.
 */
public class WelcomeTest extends TestCase {

	public void testSampleLinkOpensTheSampleRecording() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IIntroPart intro = PlatformUI.getWorkbench().getIntroManager().showIntro(window, false);
		assertNotNull(intro);
		Properties params = new Properties();
		params.setProperty("file", "sample_recording.jra"); //$NON-NLS-1$ //$NON-NLS-2$
		new FlightRecordingExampleAction().run(intro.getIntroSite(), params);
		PlatformUI.getWorkbench().getIntroManager().closeIntro(intro);
		IWorkbenchPage page = window.getActivePage();
		IEditorPart editor = page.getActiveEditor();
		try {
			assertTrue(String.valueOf(editor), editor instanceof JRAEditor);
			assertEquals("sample_recording.jra", editor.getEditorInput().getName()); //$NON-NLS-1$
		} finally {
			page.closeAllEditors(false);
		}
	}
}
