/*
 * Lays out the given inputs in a three-column grid and binds each of them to the setting of the
 * given object.
 */
package com.lansatra.mc.components.ui.settings;

import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.common.persistence.Setting;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A panel of inputs of the settings of one object.
 */
public class InputPanel {
	static final int COLUMNS = 3;
	private final Composite m_composite;

	public InputPanel(Composite parent, Object settingsObject, List<IInput> inputs) {
		m_composite = new Composite(parent, SWT.NONE);
		m_composite.setLayout(new GridLayout(COLUMNS, false));
		Setting setting = PersistenceToolkit.getSetting(settingsObject);
		for (IInput input : inputs) {
			input.create(m_composite, COLUMNS);
			// Bound after create, because setSetting refreshes the shown value only when the
			// input's control already exists.
			input.setSetting(setting);
		}
	}

	public Control getControl() {
		return m_composite;
	}
}
