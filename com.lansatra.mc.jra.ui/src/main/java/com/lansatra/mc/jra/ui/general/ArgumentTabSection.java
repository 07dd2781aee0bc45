/*
 * Groups the VM arguments view and the recording parameter view as two tabs inside a twistie
 * section that starts collapsed.
 */
package com.lansatra.mc.jra.ui.general;

import com.lansatra.mc.core.ui.TabSectionPart;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class ArgumentTabSection extends TabSectionPart {

	public ArgumentTabSection(Composite parent, FormToolkit toolkit, String sectionIdentifier) {
		super(parent, toolkit, Section.TITLE_BAR | Section.TWISTIE, sectionIdentifier);
	}

	/**
	 * Tabs are added in this order, arguments first; each child gets the tab folder as parent and
	 * its own section identifier.
	 */
	protected void initTabFolder(CTabFolder tabFolder) {
		ArgumentSection argumentSection = new ArgumentSection(tabFolder, getFormToolkit(),
				"general.argument"); //$NON-NLS-1$
		addTabSection(argumentSection, Messages.ArgumentTabSection_VM_ARGUMENTS_TEXT);
		RecordingParameterSection jraParameterSection = new RecordingParameterSection(tabFolder,
				getFormToolkit(), "general.jraparameters"); //$NON-NLS-1$
		addTabSection(jraParameterSection, Messages.ArgumentTabSection_RECORDING_PARAMETERS_TEXT);
	}

	protected void initializeSection(Section section) {
		section.setText(Messages.ArgumentTabSection_MISC_TEXT);
		// The style omits Section.EXPANDED, and this call keeps the section folded until the user
		// opens it.
		section.setExpanded(false);
	}
}
