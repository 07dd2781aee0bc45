/*
 * Offers a read-only drop-down of item texts and stores the key of the chosen item in the setting.
 * m_keys holds the keys in the same order as the texts shown, so a combo index maps straight to a
 * key, and refresh finds the index of the stored key to select it.
 */
package com.lansatra.mc.components.ui.settings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A choice among items (key to shown text); the key of the chosen item is the setting value.
 */
public class ComboInput extends Input {
	private final Map<String, String> m_items = new LinkedHashMap<String, String>();
	private final List<String> m_keys = new ArrayList<String>();
	private Combo m_combo;

	public ComboInput(String key, String name) {
		super(key, name);
	}

	public ComboInput(String key, String name, Map<String, String> items) {
		super(key, name);
		setItems(items);
	}

	public void setItems(Map<String, String> items) {
		m_items.clear();
		m_items.putAll(items);
		m_keys.clear();
		m_keys.addAll(items.keySet());
		// Items set before create are only remembered; once the combo exists, its list is replaced
		// and the stored key is selected again.
		if (m_combo != null && !m_combo.isDisposed()) {
			m_combo.setItems(m_items.values().toArray(new String[m_items.size()]));
			refresh();
		}
	}

	@Override
	public void create(Composite parent, int horizontalSpan) {
		createLabel(parent);
		m_combo = new Combo(parent, SWT.READ_ONLY);
		m_combo.setItems(m_items.values().toArray(new String[m_items.size()]));
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.horizontalSpan = Math.max(1, horizontalSpan - 1);
		m_combo.setLayoutData(gd);
		m_combo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				int index = m_combo.getSelectionIndex();
				if (index >= 0) {
					// For example, with items a→Alpha and b→Beta, choosing Beta gives index 1 and
					// stores "b".
					setPropertyValue(m_keys.get(index));
					fireChange(STATUS_SETTING_CHANGE);
				}
			}
		});
	}

	@Override
	public void refresh() {
		String value = getPropertyValue();
		int index = value == null ? -1 : m_keys.indexOf(value);
		if (index >= 0) {
			m_combo.select(index);
		} else {
			// A stored key that is not among the items, or no value at all, leaves nothing
			// selected.
			m_combo.deselectAll();
		}
	}

	@Override
	public Control getControl() {
		return m_combo;
	}
}
