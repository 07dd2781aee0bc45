/*
 * Workbench-level hooks: turns on saving and restoring of the workbench state between runs, gives
 * each new window its own ApplicationWorkbenchWindowAdvisor, and opens the first window in the
 * perspective named by STANDARD_PERSPECTIVE_ID.
 */
package com.lansatra.mc.rcp.application;

import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Opens the workbench in the standard perspective.
 */
public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

	public static final String STANDARD_PERSPECTIVE_ID = "com.lansatra.mc.core.idesupport.StandardPerspective"; //$NON-NLS-1$

	@Override
	public void initialize(IWorkbenchConfigurer configurer) {
		super.initialize(configurer);
		// Must follow super.initialize, which sets up the configurer's defaults.
		configurer.setSaveAndRestore(true);
	}

	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new ApplicationWorkbenchWindowAdvisor(configurer);
	}

	@Override
	public String getInitialWindowPerspectiveId() {
		return STANDARD_PERSPECTIVE_ID;
	}
}
