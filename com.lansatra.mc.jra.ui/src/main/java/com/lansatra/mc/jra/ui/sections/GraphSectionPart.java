/*
 * Base for form sections whose client is a chart or other graphic area filling a title-bar
 * section. initialize runs the superclass setup and the initializeSection hook, expands the
 * section, then takes the composite from createClient and stretches it to fill the section.
 * getJRARecording casts the section input to Recording.
 */
package com.lansatra.mc.jra.ui.sections;

import com.lansatra.jra.model.Recording;
import com.lansatra.mc.ui.sections.MCSectionPart;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public abstract class GraphSectionPart extends MCSectionPart
{
	public GraphSectionPart(Composite parent, FormToolkit toolkit, String sectionIdetifier)
	{
		super(parent, toolkit, Section.TITLE_BAR, sectionIdetifier);
	}

	public abstract void initializeSection(Section section);

	protected abstract Composite createClient(IManagedForm managedForm, FormToolkit toolkit,
		Composite parent);

	public void initialize(IManagedForm form)
	{
		super.initialize(form);
		initializeSection(getSection());
		getSection().setExpanded(true);
		
		GridLayout layout = new GridLayout();
	
		getSection().setLayout(layout);

		Composite client = createClient(form, getFormToolkit(), getSection());

		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Keeps the graph at least 300 pixels tall even when the form offers the section less
		// room.
		gridData.minimumHeight = 300;
		client.setLayoutData(gridData);
		getSection().setClient(client);
		getFormToolkit().paintBordersFor(client);
	}

	public Recording getJRARecording()
	{
		return (Recording) getInput();
	}
	
	/**
	 * Both settings hooks are empty, so graph sections keep no dialog settings.
	 */
	public void saveDialogSettings(IDialogSettings settings) {}
	public void loadDialogSettings(IDialogSettings settings) {}
}
