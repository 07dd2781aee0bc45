package com.lansatra.mc.ui.sections;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A section whose client is made by the subclass (createClient) when the part is added to a
 * managed form.
 */
public abstract class MCClientSectionPart extends MCSectionPart {
	public MCClientSectionPart(Composite parent, FormToolkit toolkit, int style, String sectionIdentifier) {
		super(parent, toolkit, style, sectionIdentifier);
	}

	protected abstract Composite createClient(IManagedForm form, FormToolkit toolkit, Composite section);

	@Override
	public void initialize(IManagedForm form) {
		getSection().setClient(createClient(form, getFormToolkit(), getSection()));
		super.initialize(form);
	}
}
