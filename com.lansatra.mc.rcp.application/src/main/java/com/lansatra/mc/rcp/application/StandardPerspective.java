/*
 * Lays out the default perspective: the browser view takes a quarter of the width, to the left of
 * the visible editor area.
 */
package com.lansatra.mc.rcp.application;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The default perspective: the JVM Browser beside the editor area.
 */
public class StandardPerspective implements IPerspectiveFactory {

	private static final String JVM_BROWSER_VIEW_ID = "com.lansatra.mc.browser.views.JRockitBrowserView"; //$NON-NLS-1$

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(true);
		// 0.25f is the share of the space given to the view.
		layout.addView(JVM_BROWSER_VIEW_ID, IPageLayout.LEFT, 0.25f, layout.getEditorArea());
		// Also adds it to Window > Show View.
		layout.addShowViewShortcut(JVM_BROWSER_VIEW_ID);
	}
}
