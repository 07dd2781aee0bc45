/*
 * A section with no title whose client is a horizontal SashForm created in initialize. The
 * subclass fills the sash in addSashParts and may add tool bar actions, and both run before the
 * base initialize calls the section and part hooks.
 */
package com.lansatra.mc.ui.sections;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * A section split by a sash into parts that the subclass adds (addSashParts) when the part is
 * added to a managed form.
 */
public abstract class MCSashSection extends MCSectionPart {
	private SashForm m_sashForm;

	public MCSashSection(Composite parent, FormToolkit toolkit, String sectionIdentifier) {
		super(parent, toolkit, Section.NO_TITLE, sectionIdentifier);
	}

	protected abstract void addSashParts(IManagedForm managedForm, Composite parent);

	protected void createToolBarActions(IManagedForm managedForm) {
	}

	@Override
	public void initialize(IManagedForm form) {
		m_sashForm = new SashForm(getSection(), SWT.HORIZONTAL);
		getFormToolkit().adapt(m_sashForm, false, false);
		getSection().setClient(m_sashForm);
		addSashParts(form, m_sashForm);
		createToolBarActions(form);
		super.initialize(form);
	}

	public SashForm getSashForm() {
		return m_sashForm;
	}

	/**
	 * Valid only after initialize, since the sash form is created there; SWT needs one weight for
	 * each sash child.
	 */
	public void setWeights(int[] weights) {
		m_sashForm.setWeights(weights);
	}
}
