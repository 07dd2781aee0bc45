/*
 * Checks the recording editor's preference for tabs that have no data. A recording with only
 * general data is written to a temporary file. The Methods tab then either gets no form, which is
 * the default, or gets one after the option is checked on the preference page and stored. Both
 * tests open the file with the same opener as File > Open. tearDown closes the editor and resets
 * the preference, so each test starts from the default.
 */
package com.lansatra.mc.tests.jra;

import java.io.File;

import junit.framework.TestCase;

import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

import com.lansatra.mc.jra.ui.JRAEditor;
import com.lansatra.mc.jra.ui.JRAPlugin;
import com.lansatra.mc.jra.ui.preferences.PrefsKeys;
import com.lansatra.mc.tests.TestToolkit;

/**
 * The recording editor's preference page; what is set there decides which tabs a recording
 * gets.
 */
public class PreferencePageTest extends TestCase {

	/**
	 * The page is both the one opened and the only id passed as displayed, so the dialog's tree
	 * holds just this page.
	 */
	private static final String PAGE_ID = "com.lansatra.mc.jra.ui.preferences.GeneralPage"; //$NON-NLS-1$

	/**
	 * A recording without method samples, lock profiles or processes.
	 */
	private static final String GENERAL_ONLY = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" //$NON-NLS-1$
			+ "<dump version=\"4.3\" time=\"10\" os_name=\"TestOS\"><data actual_recording_time=\"10\"/></dump>\n"; //$NON-NLS-1$

	private File m_recording;
	private JRAEditor m_editor;

	protected void setUp() throws Exception {
		m_recording = JRAEditorTest.writeRecording(GENERAL_ONLY);
	}

	protected void tearDown() throws Exception {
		if (m_editor != null) {
			m_editor.getSite().getPage().closeEditor(m_editor, false);
		}
		// Resetting here keeps the value stored by the page test from carrying over into later
		// tests, which expect Methods to be left out.
		JRAPlugin.getDefault().getPreferenceStore().setToDefault(PrefsKeys.SHOW_TABS_WITHOUT_INFO);
		m_recording.delete();
	}

	public void testTabsWithoutDataAreShownWhenSetOnThePage() {
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), PAGE_ID, new String[] { PAGE_ID }, null);
		// Without this, open would run its own event loop until the dialog closed, and the steps
		// below would never be reached.
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			Button showTabs = TestToolkit.findButton(dialog.getShell(), "Show tabs without information"); //$NON-NLS-1$
			assertNotNull(showTabs);
			// The box starts unchecked because the preference is at its default.
			assertFalse(showTabs.getSelection());
			showTabs.setSelection(true);
			// setSelection sends no event, so the Selection listeners are notified by hand to let
			// the page see the change.
			showTabs.notifyListeners(SWT.Selection, new Event());
			// performOk writes the page's values into the preference store and returns whether the
			// page accepted them.
			assertTrue(((IPreferencePage) dialog.getSelectedPage()).performOk());
		} finally {
			dialog.close();
		}
		assertTrue(JRAPlugin.getDefault().getPreferenceStore().getBoolean(PrefsKeys.SHOW_TABS_WITHOUT_INFO));

		m_editor = JRAEditorTest.openWithFileOpener(m_recording);
		// A tab that is left out has no managed form. A non-null form therefore shows that Methods
		// was added, though this recording has no method data.
		assertNotNull(JRAEditorTest.findTab(m_editor, "com.lansatra.mc.jra.ui.methods.MethodsTab").getManagedForm()); //$NON-NLS-1$
	}

	public void testTabsWithoutDataAreLeftOutByDefault() {
		m_editor = JRAEditorTest.openWithFileOpener(m_recording);
		assertNotNull(JRAEditorTest.findTab(m_editor, "com.lansatra.mc.jra.ui.general.GeneralTab").getManagedForm()); //$NON-NLS-1$
		// General has data in this recording and gets a form, while Methods has none and is left
		// out.
		assertNull(JRAEditorTest.findTab(m_editor, "com.lansatra.mc.jra.ui.methods.MethodsTab").getManagedForm()); //$NON-NLS-1$
	}
}
