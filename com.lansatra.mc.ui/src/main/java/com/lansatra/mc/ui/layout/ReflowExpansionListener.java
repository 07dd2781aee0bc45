package com.lansatra.mc.ui.layout;

import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;

/**
 * Lays out the form again when a section is expanded or collapsed.
 */
public class ReflowExpansionListener extends ExpansionAdapter {
	private final IManagedForm m_form;

	public ReflowExpansionListener(IManagedForm form) {
		m_form = form;
	}

	@Override
	public void expansionStateChanged(ExpansionEvent e) {
		m_form.reflow(true);
	}
}
