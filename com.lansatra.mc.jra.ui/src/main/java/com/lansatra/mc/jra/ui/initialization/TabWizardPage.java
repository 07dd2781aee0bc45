/*
 * Progress page with fixed titles, an image and a description from Messages; it is always usable
 * and starts on its own.
 */
package com.lansatra.mc.jra.ui.initialization;

import com.lansatra.mc.jra.ui.JRAEditor;
import com.lansatra.mc.jra.ui.JRAPlugin;

/**
 * 
 * Wizard page shown while the user interface tabs for a recording are initialized.
 *
 */

public class TabWizardPage extends LogWizardPage implements IControlStatus {
	
	public TabWizardPage(JRAEditor editor) {
		super(Messages.TabWizardPage_INITIALIZAING_USER_INTERFACE_TEXT, Messages.TabWizardPage_INITIALIZING_TABS_TEXT, JRAPlugin.getDefault().getMCImageDescriptor("product_wiz.gif")); //$NON-NLS-1$
		setDescription(Messages.TabWizardPage_INITIALIZE_UI_DESCRIPTION_TEXT);
	}
	
	/**
	 * Every state answer here ignores active and returns false, so abort, interrupt, continue and
	 * skip are never offered.
	 */
	public boolean isAbortable(boolean active) {
		return false;
	}
	
	public boolean isInterruptible(boolean active) {
		return false;
	}
	
	public boolean Continuable(boolean active) {
		return false;
	}
	
	public boolean isSkippable(boolean active) {
		return false;
	}
	
	public boolean isUsable() {
		return true;
	}
	
	public boolean autoStart() {
		return true;
	}
}
