/*
 * Edits a unit descriptor, the child object that the bound setting holds under this input's key,
 * with two read-only combos and an optional derivative check box. create builds the widgets and
 * fills the content type list once. refresh selects the type and unit that match the descriptor's
 * display unit and refills the unit combo. The listeners write each choice back to the descriptor
 * and fire a setting change. m_types and m_units stay index-aligned with the combo items, so a
 * selection index picks the object directly. create must run before refresh or setEnabled.
 */
package com.lansatra.mc.components.ui.settings;

import com.lansatra.mc.common.unit.ContentType;
import com.lansatra.mc.common.unit.DisplayUnit;
import com.lansatra.mc.common.unit.UnitDescriptor;
import com.lansatra.mc.common.unit.UnitLookup;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * The unit of a value (unit descriptor setting): its content type and display unit, and, if
 * shown, whether the derivative is displayed.
 */
public class UnitInput extends Input {
	private final boolean m_showDerivative;
	private final List<ContentType<?>> m_types = new ArrayList<ContentType<?>>();
	private final List<DisplayUnit<?>> m_units = new ArrayList<DisplayUnit<?>>();
	private Combo m_typeCombo;
	private Combo m_unitCombo;
	private Button m_derivative;

	public UnitInput(String key, boolean showDerivative) {
		super(key, Messages.UnitInput_CONTENT_TYPE);
		m_showDerivative = showDerivative;
	}

	@Override
	public void create(Composite parent, int horizontalSpan) {
		// The label takes one column and each combo takes the rest; Math.max keeps the span at
		// least 1, so a horizontalSpan of 1 or 0 still gives 1.
		int span = Math.max(1, horizontalSpan - 1);
		createLabel(parent);
		m_typeCombo = new Combo(parent, SWT.READ_ONLY);
		m_typeCombo.setLayoutData(span(span));
		for (ContentType<?> type : UnitLookup.getAllContentTypes()) {
			m_types.add(type);
			m_typeCombo.add(type.getName());
		}
		Label unitLabel = new Label(parent, SWT.NONE);
		unitLabel.setText(Messages.UnitInput_DISPLAY_UNIT);
		m_unitCombo = new Combo(parent, SWT.READ_ONLY);
		m_unitCombo.setLayoutData(span(span));
		if (m_showDerivative) {
			m_derivative = new Button(parent, SWT.CHECK);
			m_derivative.setText(Messages.UnitInput_DERIVATIVE);
			// The check box spans the whole row, not the remaining columns.
			m_derivative.setLayoutData(span(horizontalSpan));
			m_derivative.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					getDescriptor().setDerivative(m_derivative.getSelection());
					fireChange(STATUS_SETTING_CHANGE);
				}
			});
		}
		m_typeCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				int index = m_typeCombo.getSelectionIndex();
				// Skips the case where nothing is selected (-1) or no setting is bound, because
				// getDescriptor reads through the setting.
				if (index >= 0 && getSetting() != null) {
					fillUnits(m_types.get(index));
					// A new type resets the display unit to the first unit of that type, so the
					// descriptor holds a unit of the chosen type; a type with no units leaves the
					// old unit in place.
					if (!m_units.isEmpty()) {
						getDescriptor().setDisplayUnit(m_units.get(0));
						m_unitCombo.select(0);
					}
					fireChange(STATUS_SETTING_CHANGE);
				}
			}
		});
		m_unitCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				int index = m_unitCombo.getSelectionIndex();
				if (index >= 0 && getSetting() != null) {
					getDescriptor().setDisplayUnit(m_units.get(index));
					fireChange(STATUS_SETTING_CHANGE);
				}
			}
		});
	}

	private static GridData span(int span) {
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.horizontalSpan = span;
		return gd;
	}

	private UnitDescriptor getDescriptor() {
		// Reads the descriptor through the current setting on every call, so callers must check
		// getSetting for null first.
		return getSetting().getChildObject(getKey(), UnitDescriptor.class);
	}

	private void fillUnits(ContentType<?> type) {
		// Both the list and the combo are cleared and refilled together so their indices keep
		// matching.
		m_units.clear();
		m_unitCombo.removeAll();
		for (DisplayUnit<?> unit : type.getDisplayUnits()) {
			m_units.add(unit);
			m_unitCombo.add(unit.getName());
		}
	}

	@Override
	public void refresh() {
		if (getSetting() == null) {
			return;
		}
		DisplayUnit<?> unit = getDescriptor().getDisplayUnit();
		ContentType<?> type = unit == null ? null : unit.getContentType();
		// Types are compared by identifier, not by object identity; if several match, the last one
		// wins, and -1 means no match.
		int typeIndex = -1;
		for (int i = 0; i < m_types.size(); i++) {
			if (type != null && m_types.get(i).getIdentifier().equals(type.getIdentifier())) {
				typeIndex = i;
			}
		}
		// With no display unit or an unlisted type, both combos keep their current state.
		if (typeIndex >= 0) {
			m_typeCombo.select(typeIndex);
			fillUnits(m_types.get(typeIndex));
			for (int i = 0; i < m_units.size(); i++) {
				// unit is not null here, because a type index is found only when type, and hence
				// unit, is not null.
				if (m_units.get(i).getIdentifier().equals(unit.getIdentifier())) {
					m_unitCombo.select(i);
				}
			}
		}
		if (m_derivative != null) {
			m_derivative.setSelection(getDescriptor().getDerivative());
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		m_unitCombo.setEnabled(enabled);
		if (m_derivative != null) {
			m_derivative.setEnabled(enabled);
		}
	}

	@Override
	public Control getControl() {
		return m_typeCombo;
	}
}
