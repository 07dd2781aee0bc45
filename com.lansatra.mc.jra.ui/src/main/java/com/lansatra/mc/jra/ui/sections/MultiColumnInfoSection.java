/*
 * Info section that always asks for the scrolled renderer and lays its fields out in a grid
 * instead of the single-column client of InfoSectionPart. createClient renders the fields into a
 * new composite with a local FieldRenderer, fills them from getData and the section input, and
 * passes no menu to it.
 */
package com.lansatra.mc.jra.ui.sections;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.core.ui.fields.FieldRenderer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;

public abstract class MultiColumnInfoSection extends InfoSectionPart
{

	public MultiColumnInfoSection(	Composite parent,
									FormToolkit toolkit,
									int style,
									String sectionIdetifier,
									Field[] fields)
	{
		super(parent, toolkit, true,style, sectionIdetifier, fields);
	}

	protected Composite createClient(	IManagedForm managedForm,
										FormToolkit toolkit,
										Composite parent)
	{

		Composite client = toolkit.createComposite(parent,SWT.WRAP);

		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		layout.marginWidth = 2;

		GridData gridData = new GridData(SWT.FILL, SWT.BEGINNING, true, true);

		// A local renderer given 2 and true where the base class passes 1 and false, and null in
		// place of the handler's menu.
		FieldRenderer renderer = new FieldRenderer(	client,
													managedForm,
													2,
													true,
													null);
		renderer.render(m_fields);
		renderer.updateFields(getData(), getInput());
		renderer.getClient().setLayoutData(gridData);
		client.setLayout(layout);
		toolkit.paintBordersFor(client);
		return client;
	}

}
