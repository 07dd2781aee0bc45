/*
 * Wizard for the loading pages; it asks for a progress monitor for the dialog's jobs, and
 * finishing needs no extra work.
 */
package com.lansatra.mc.jra.ui.initialization;

import org.eclipse.jface.wizard.Wizard;

public class InitializationWizard extends Wizard {

	public InitializationWizard() {
		super();
		setNeedsProgressMonitor(true);
		setWindowTitle(Messages.InitializationWizard_OPEN_JRA_FILE_TEXT);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizard#performFinish()
	 */
	public boolean performFinish() {
		return true;
	}
}
