/*
 * Checks, from inside the running workbench, that the OSGi framework left no bundle unresolved and
 * that the active window opens in the standard perspective with at least the File, Window and Help
 * menus.
 */
package com.lansatra.mc.tests;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * The workbench window opens in the standard perspective with the program's menus.
 */
public class StartTest extends TestCase {

	public void testEveryBundleOfTheInstallResolves() {
		List<String> unresolved = new ArrayList<>();
		// The bundle context of this test's own bundle lists every bundle in the framework; a
		// bundle still in the INSTALLED state is one whose dependencies could not be resolved,
		// while resolved and started bundles are in other states.
		for (Bundle bundle : FrameworkUtil.getBundle(StartTest.class).getBundleContext().getBundles()) {
			if (bundle.getState() == Bundle.INSTALLED) {
				unresolved.add(bundle.getSymbolicName());
			}
		}
		// Comparing against the string "[]" makes a failure message name the unresolved bundles
		// themselves.
		assertEquals("[]", unresolved.toString()); //$NON-NLS-1$
	}

	public void testWindowOpensInTheStandardPerspective() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		assertEquals("com.lansatra.mc.core.idesupport.StandardPerspective", //$NON-NLS-1$
				window.getActivePage().getPerspective().getId());
		List<String> menus = new ArrayList<>();
		for (MenuItem item : window.getShell().getMenuBar().getItems()) {
			// Menu texts carry mnemonic ampersands, such as "&File", so those are stripped before
			// comparing.
			menus.add(item.getText().replace("&", "")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// containsAll lets the bar hold extra menus, and the message lists the menus actually
		// found.
		assertTrue(menus.toString(), menus.containsAll(Arrays.asList("File", "Window", "Help"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
