/*
 * Edits the current text of a LocalizedString held in the setting under the input's key. Typing
 * writes straight into that object with setText rather than replacing the setting value, and
 * refresh copies its text back into the field.
 */
package com.lansatra.mc.components.ui.settings;

import com.lansatra.mc.common.persistence.LocalizedString;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * A text of a localized string setting value (the text of the current locale).
 */
public class LocalizedStringInput extends Input {
	private Text m_text;
	private boolean m_updating;

	public LocalizedStringInput(String key, String name) {
		super(key, name);
	}

	@Override
	public void create(Composite parent, int horizontalSpan) {
		createLabel(parent);
		m_text = new Text(parent, SWT.BORDER);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.horizontalSpan = Math.max(1, horizontalSpan - 1);
		m_text.setLayoutData(gd);
		m_text.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// Skipped while refresh sets the text, and when there is no setting, since the
				// LocalizedString is read from the setting.
				if (!m_updating && getSetting() != null) {
					getLocalizedString().setText(m_text.getText());
					fireChange(STATUS_SETTING_CHANGE);
				}
			}
		});
	}

	private LocalizedString getLocalizedString() {
		return getSetting().getChildObject(getKey(), LocalizedString.class);
	}

	@Override
	public void refresh() {
		if (getSetting() == null) {
			// Without a setting the field keeps whatever it shows; a null text is shown as empty.
			return;
		}
		String text = getLocalizedString().getText();
		m_updating = true;
		try {
			m_text.setText(text == null ? "" : text); //$NON-NLS-1$
		} finally {
			m_updating = false;
		}
	}

	@Override
	public Control getControl() {
		return m_text;
	}
}
