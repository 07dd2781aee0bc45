/*
 * Progress page with fixed titles, an import image and a description taken from Messages; its
 * status answers let it start on its own, stay usable, and never be interrupted or skipped.
 */
package com.lansatra.mc.jra.ui.initialization;

import com.lansatra.jra.model.Recording;
import com.lansatra.mc.jra.ui.JRAPlugin;

/**
 * @see IControlStatus
 * @see LogWizardPage
 *
 */
public class RecordingXMLWizardPage extends LogWizardPage implements IControlStatus {
	
	public RecordingXMLWizardPage(String pageName, Recording recording) {
		super(Messages.RecordingXMLWizardPage_PARSING_XML_TEXT, Messages.RecordingXMLWizardPage_READING_GENERAL_DATA_TEXT, JRAPlugin.getDefault().getMCImageDescriptor("import_wiz.gif")); //$NON-NLS-1$
		setDescription(Messages.RecordingXMLWizardPage_READ_GENRAL_DATA_DESCRIPTION_TEXT);
	}
	
	/**
	 * Returns true only when active is false, so abort is offered only outside the active state;
	 * Continuable follows the same rule.
	 */
	public boolean isAbortable(boolean active) {
		return !active;
	}
	public boolean isInterruptible(boolean active) {
		return false;
	}
	public boolean Continuable(boolean active) {
		return !active;
	}
	public boolean isUsable() {
		return true;
	}
	
	public boolean autoStart() {
		return true;
	}
	public boolean isSkippable(boolean active) {
		return false;
	}
}
