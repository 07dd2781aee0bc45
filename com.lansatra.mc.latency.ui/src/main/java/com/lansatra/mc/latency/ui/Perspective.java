package com.lansatra.mc.latency.ui;

import java.util.logging.Level;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Default perspective for the latency tool.
 */
public class Perspective implements IPerspectiveFactory {
	/**
	 * The id used for the perspective.
	 */
	public static final String ID = "com.lansatra.mc.latency.ui.Perspective"; //$NON-NLS-1$
	
	/**
	 * The id of the folder.
	 */
	public static final String MC_FOLDER_ID = "MC Folder"; //$NON-NLS-1$
	
	/**
	 * The id of the property sheet.
	 */
	public static final String PROP_SHEET_ID = "org.eclipse.ui.views.PropertySheet"; //$NON-NLS-1$

	/**
	 * The id of the progress view.
	 */
	public static final String PROGRESS_ID = "org.eclipse.ui.views.ProgressView"; //$NON-NLS-1$
	
	/**
	 * Id of the JRockitBrowserView
	 */
	public static final String JROCKIT_BROWSER_ID = "com.lansatra.mc.browser.views.JRockitBrowserView";
		
	/**
	 * Default constructor. 
	*/
	public Perspective() {
	}	
	
	/**
	 * {@inheritDoc}
	 */
	public void createInitialLayout(IPageLayout layout) {
		// The editor area stays visible because the navigation folder below is placed relative to
		// it.
		layout.setEditorAreaVisible(true);
		// A non-fixed layout lets the user move, resize and close the views.
		layout.setFixed(false);		
		
		// The folder is placed left of the editor area and given 0.18 of that area's space. Later
		// views refer to it by MC_FOLDER_ID, so it must be created first.
		IFolderLayout navigationFolder = layout.createFolder(MC_FOLDER_ID, 
				IPageLayout.LEFT, (float) 0.18, "org.eclipse.ui.editorss"); //$NON-NLS-1$
		navigationFolder.addView("com.lansatra.mc.latency.ui.views.graph.GraphSettingsView"); //$NON-NLS-1$

		try {
			// The browser view belongs to another plug-in and may be absent. A failure is only
			// logged, so the rest of the perspective is still built.
			navigationFolder.addView(JROCKIT_BROWSER_ID);
		} catch (Exception e){
			LatencyPlugin.getDefault().getLogger().log(Level.INFO,"Could not find JVM Browser view for JRA Latency Perspective", e);
		}
		
		// This splits the folder's space in half, with the property sheet below. MC_FOLDER_ID must
		// already exist here.
		layout.addView(PROP_SHEET_ID, IPageLayout.BOTTOM, 0.50f, MC_FOLDER_ID);
		
		// Hot key for the views
		layout.addShowViewShortcut("com.lansatra.mc.latency.ui.views.graph.GraphSettingsView"); //$NON-NLS-1$
		// Each shortcut is guarded on its own so that one missing view does not drop the shortcuts
		// after it.
		try {
			layout.addShowViewShortcut(PROP_SHEET_ID);
		} catch (Exception e) {
			// Log the error, but otherwise ignore.
			LatencyPlugin.getDefault().getLogger().log(Level.INFO,"Could not find shortcut to Property Sheet View", e); //$NON-NLS-1$
		}
		try {
			layout.addShowViewShortcut(PROGRESS_ID);
		} catch (Exception e) {
			// Log the error, but otherwise ignore.
			LatencyPlugin.getDefault().getLogger().log(Level.INFO, "Could not find shortcut to Progress View", e); //$NON-NLS-1$
		}

		// Hot key for perspectives
		try {
			layout.addPerspectiveShortcut("com.lansatra.mc.core.idesupport.StandardPerspective"); //$NON-NLS-1$
		} catch (Exception e) {
			// Log the error, but otherwise ignore.
			LatencyPlugin.getDefault().getLogger().log(Level.INFO, "Could not find shortcut to Mission Control Standard Perspective", e); //$NON-NLS-1$
		}
	}
}
