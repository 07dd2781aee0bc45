/*
 * Base for details pages of a master/details form: it keeps the managed form handed to initialize
 * and answers every other IDetailsPage call with a no-op or false, so subclasses override only
 * what they use.
 */
package com.lansatra.mc.ui.misc;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.forms.IDetailsPage;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Base of the details pages of master/details blocks.
 */
public abstract class MCDetailPage implements IDetailsPage {
	private IManagedForm m_managedForm;

	@Override
	public void initialize(IManagedForm form) {
		m_managedForm = form;
	}

	public IManagedForm getManagedForm() {
		return m_managedForm;
	}

	/**
	 * Valid only after initialize has stored the form; before that the field is null and this call
	 * fails.
	 */
	public FormToolkit getToolkit() {
		return m_managedForm.getToolkit();
	}

	@Override
	public void dispose() {
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public void commit(boolean onSave) {
	}

	@Override
	public boolean setFormInput(Object input) {
		return false;
	}

	@Override
	public void setFocus() {
	}

	@Override
	public boolean isStale() {
		return false;
	}

	@Override
	public void refresh() {
	}

	@Override
	public void selectionChanged(IFormPart part, ISelection selection) {
	}
}
