/*
 * Details page for one method sample, stacking a predecessors tree above a successors tree in a
 * vertical sash. The form must call initialize before createContents, because createContents reads
 * the toolkit from the stored managed form. createContents builds both sections, gives each the
 * sample and one method field, and registers them as form parts. refresh forwards to whichever
 * sections exist; the other lifecycle methods do nothing.
 */
package com.lansatra.mc.jra.ui.methods;

import com.lansatra.jra.model.sample.MethodSample;
import com.lansatra.mc.ui.model.fields.MethodField;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IDetailsPage;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;

public class HotMethodsDetailsPage implements IDetailsPage {

	protected IManagedForm m_managedForm;

	protected PredecessorsSectionPart m_predecessorsSection;

	protected SucessorsSection m_sucessorsSection;

	protected MethodSample m_methodSample;

	/**
	 * Needs at least two entries: index 0 formats the predecessors tree and index 1 the successors
	 * tree.
	 */
	protected MethodField[] m_methodFields;

	public HotMethodsDetailsPage(MethodSample methodSample, MethodField[] methodFields) {
		m_methodSample = methodSample;
		m_methodFields = methodFields;
	}

	public void initialize(IManagedForm managedForm) {
		this.m_managedForm = managedForm;
	}

	public void createContents(Composite parent) {
		GridLayout layout = new GridLayout();
		// Zero margins let the sash reach the edges of the page.
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		parent.setLayout(layout);
		SashForm sashForm = new SashForm(parent, SWT.VERTICAL);
		m_managedForm.getToolkit().adapt(sashForm);
		// Grabbing and filling in both directions gives the sash all the space the parent layout
		// offers.
		sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		m_predecessorsSection = new PredecessorsSectionPart(sashForm, m_managedForm.getToolkit(),
				"methods.predecessors", m_methodSample, //$NON-NLS-1$
				m_methodFields[0]);
		m_sucessorsSection = new SucessorsSection(sashForm, m_managedForm.getToolkit(),
				"methods.successors", m_methodSample, //$NON-NLS-1$
				m_methodFields[1]);
		// Registering the sections as parts puts them in the managed form's part lifecycle,
		// including refresh and selection notification.
		m_managedForm.addPart(m_predecessorsSection);
		m_managedForm.addPart(m_sucessorsSection);
	}

	public void selectionChanged(IFormPart part, ISelection selection) {
		// do nothing
	}

	public boolean isDirty() {
		// not implemented
		return false;
	}

	public void commit(boolean onSave) {
		// not implemented
	}

	public void setFocus() {
		// not implemented
	}

	public boolean setFormInput(Object input) {
		// not implemented
		return false;
	}

	public boolean isStale() {
		// Always true, so any caller that checks staleness will refresh this page every time.
		return true;
	}

	public void refresh() {
		// The null checks cover a refresh that arrives before createContents has built the
		// sections.
		if (m_predecessorsSection != null) {
			m_predecessorsSection.refresh();
		}
		if (m_sucessorsSection != null) {
			m_sucessorsSection.refresh();
		}
	}

	public void dispose() {
		// not implemented
	}

}
