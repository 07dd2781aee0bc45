/*
 * Builds the server information console tab. It creates a model for the tab's connection and
 * prepares the form body, then hands the model to a single table section part that lists the
 * server's details.
 */
package com.lansatra.mc.console.ui.information.tab;

import com.lansatra.mc.console.ui.ConsoleTab;
import com.lansatra.mc.console.ui.information.model.ServerInformationModel;
import com.lansatra.mc.ui.misc.VerticalSectionLayout;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Creates a composite containing the server information section 
 * and adds it as a part in a managed form instance.
 */
public class ServerInformationTab extends ConsoleTab {
	protected void createFormContent(IManagedForm mgdForm) {
		super.createFormContent(mgdForm);
		ServerInformationModel informationModel = new ServerInformationModel(
				getConnectionHandle());
		FormToolkit toolkit = mgdForm.getToolkit();
		
		toolkit.decorateFormHeading(mgdForm.getForm().getForm());
		Composite composite = mgdForm.getForm().getBody();
		composite.setLayout(new VerticalSectionLayout());

		// The part is added to the form before its input is set. setFormInput keeps the model, so
		// the table viewer gets it either at once or when initializePart runs.
		TableInformationSectionPart tableInformationSectionPart = new TableInformationSectionPart(
				composite, toolkit);
		mgdForm.addPart(tableInformationSectionPart);
		tableInformationSectionPart.setFormInput(informationModel);
	}
}
