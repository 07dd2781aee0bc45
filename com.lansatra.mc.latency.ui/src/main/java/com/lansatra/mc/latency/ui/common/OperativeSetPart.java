/*
 * Keeps a check box in a form in step with a VisibilityVisitor's show-only-work-set flag, both
 * ways: clicking the box writes the flag and marks this part and its parent part stale, and
 * refresh writes the flag back into the box whenever the two differ. The button exists only after
 * createButton has been called.
 */
package com.lansatra.mc.latency.ui.common;

import com.lansatra.mc.latency.ui.uimodel.VisibilityVisitor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.AbstractFormPart;

/**
 * Part that handles the operative set button.
 */
public class OperativeSetPart extends AbstractFormPart implements SelectionListener {

	private final VisibilityVisitor m_visibilityFilter;
	private Button m_operativeSetButton;
	private AbstractFormPart m_parent;

	/**
	 * Constructor
	 * 
	 * @param section form part to associate with
	 * @param visibilityFilter the visibility filter to act upon
	 */
	public OperativeSetPart(AbstractFormPart section, VisibilityVisitor visibilityFilter) {
		this.m_visibilityFilter = visibilityFilter;
		m_parent = section;
	}

	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent e) {
		// Events that arrive after the button is disposed are ignored, since its selection can no
		// longer be read.
		if (!e.widget.isDisposed()) {
			m_visibilityFilter.setShowOnlyWorkSet(((Button) e.widget).getSelection());
			markStale();
			// The parent part is marked stale as well, so the form refreshes it against the new
			// filter state.
			m_parent.markStale();
		}
	}
	
	/**
	 * @see org.eclipse.ui.forms.AbstractFormPart#refresh()
	 */
	public void refresh() {
		if (isStale() && !m_operativeSetButton.isDisposed() && m_operativeSetButton.isVisible()) {
			// The listener is detached around the programmatic setSelection, so the update is
			// never handled as a user click.
			m_operativeSetButton.removeSelectionListener(this);
			m_operativeSetButton.setSelection(m_visibilityFilter.isShowOnlyWorkSet());
			m_operativeSetButton.addSelectionListener(this);
		}
		
		super.refresh();
	}

	/**
	 * Create the operative set button.
	 * 
	 * @param parent the parent component
	 * @return the operative set button
	 */
	public Button createButton(Composite parent) {
		// The button is created once; later calls return the same button and ignore the given
		// parent.
		if (m_operativeSetButton == null) {
			m_operativeSetButton = getManagedForm().getToolkit().createButton(
					parent,
					com.lansatra.mc.latency.ui.table.Messages.EventTableSectionPart_BUTTON_SHOW_OPERATIVE_SET_TEXT,
					SWT.CHECK);
			m_operativeSetButton.setSelection(m_visibilityFilter.getShowOnlyWorkSet());
			m_operativeSetButton.addSelectionListener(this);
		}

		return m_operativeSetButton;
	}

	/**
	 * @see org.eclipse.ui.forms.AbstractFormPart#isStale()
	 */
	public boolean isStale() {
		if (m_operativeSetButton != null && !m_operativeSetButton.isDisposed()) {
			// Stale means the box and the filter disagree, for example a filter set to true with
			// the box unchecked; a null or disposed button is never stale.
			if (m_operativeSetButton.getSelection() != m_visibilityFilter.isShowOnlyWorkSet()) {
				return true;
			}
		}
		
		return false;
	}
}
