/*
 * Opens the preference dialog on the diagnostics page without blocking. It sets the page's first
 * check box to the opposite of the stored "runAdvancedWithoutWarning" preference and checks that
 * performOk writes the box's state to the console preference store. The dialog is closed in
 * finally.
 */
package com.lansatra.mc.tests.console;

import com.lansatra.mc.console.ui.ConsolePlugin;
import com.lansatra.mc.console.ui.preferences.DiagnosticPage;
import com.lansatra.mc.tests.TestToolkit;

import junit.framework.TestCase;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * The console diagnostics preference page is in the preferences and stores its choices in the
 * console preferences.
 */
public class DiagnosticPageTest extends TestCase {

	public void testPageStoresTheCheckedChoice() {
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell(), "com.lansatra.mc.console.ui.preferences.DiagnosticPage", null, //$NON-NLS-1$
				null);
		// Otherwise open() would run its own event loop until the dialog closed, and the test
		// could not go on.
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			DiagnosticPage page = (DiagnosticPage) dialog.getSelectedPage();
			Button first = TestToolkit.find(page.getControl(), Button.class, button -> (button.getStyle() & SWT.CHECK) != 0);
			// Using the inverse of the stored value means the store must actually change for the
			// test to pass. For example, stored false sets the box to true, and true is then
			// expected.
			first.setSelection(!ConsolePlugin.getDefault().getPreferenceStore().getBoolean(
					"console.ui.diagnostic.runAdvancedWithoutWarning")); //$NON-NLS-1$
			// setSelection fires no selection event, so listeners are notified by hand for the
			// page to see the change.
			first.notifyListeners(SWT.Selection, null);
			assertTrue(page.performOk());
			assertEquals(first.getSelection(), ConsolePlugin.getDefault().getPreferenceStore().getBoolean(
					"console.ui.diagnostic.runAdvancedWithoutWarning")); //$NON-NLS-1$
		} finally {
			dialog.close();
		}
	}
}
