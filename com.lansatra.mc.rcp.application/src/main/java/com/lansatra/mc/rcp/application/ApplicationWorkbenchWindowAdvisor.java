/*
 * Per-window advisor. The workbench asks it for the ApplicationActionBarAdvisor that builds the
 * window's menus, and calls preWindowOpen before the window is shown to set the initial size and
 * choose which bars appear.
 */
package com.lansatra.mc.rcp.application;

import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Sets up the workbench window: size, bars and the menus of {@link ApplicationActionBarAdvisor}.
 */
public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

	public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	@Override
	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
		return new ApplicationActionBarAdvisor(configurer);
	}

	@Override
	public void preWindowOpen() {
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		// Width 1024 and height 768, in pixels.
		configurer.setInitialSize(new Point(1024, 768));
		configurer.setShowCoolBar(true);
		configurer.setShowStatusLine(true);
		// The progress indicator shows background jobs, such as the update search, in the status
		// line.
		configurer.setShowProgressIndicator(true);
	}
}
