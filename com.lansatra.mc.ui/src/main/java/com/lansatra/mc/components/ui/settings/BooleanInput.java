/*
 * Binds a check box to a Boolean under the input's key. Each click writes the box's state to the
 * setting and reports a setting change, and refresh copies the stored value back into the box. The
 * box spans all given columns and has no separate label, because the name is its own text.
 */
package com.lansatra.mc.components.ui.settings;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A check box for a Boolean setting value.
 */
public class BooleanInput extends Input {
	private Button m_button;

	public BooleanInput(String key, String name) {
		super(key, name);
	}

	@Override
	public void create(Composite parent, int horizontalSpan) {
		m_button = new Button(parent, SWT.CHECK);
		m_button.setText(getName());
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.horizontalSpan = horizontalSpan;
		m_button.setLayoutData(gd);
		m_button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Stored as a Boolean object, the same type that refresh asks for when it reads
				// the value back.
				setPropertyValue(Boolean.valueOf(m_button.getSelection()));
				fireChange(STATUS_SETTING_CHANGE);
			}
		});
	}

	@Override
	public void refresh() {
		if (getSetting() != null) {
			m_button.setSelection(getSetting().getChildObject(getKey(), Boolean.class).booleanValue());
		}
	}

	@Override
	public Control getControl() {
		return m_button;
	}
}
