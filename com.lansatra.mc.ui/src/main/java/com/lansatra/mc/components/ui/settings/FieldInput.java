/*
 * Edits a whole number in a text field whose text is parsed and formatted by a Field, so units can
 * be typed and shown. Each edit is parsed, rounded and checked against the optional bounds. Only a
 * valid value is written to the setting, as its decimal text; a failure reports an error status
 * and leaves the setting as it was.
 */
package com.lansatra.mc.components.ui.settings;

import com.lansatra.mc.ui.UIPlugin;
import com.lansatra.mc.ui.model.fields.Field;

import java.text.ParseException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * A number typed in the format of a field (with its units), within optional bounds. The setting
 * value is the number.
 */
public class FieldInput extends Input {
	private final Field m_field;
	private final Long m_default;
	private final Long m_min;
	private final Long m_max;
	private Text m_text;
	/**
	 * Set while refresh writes the text, so the modify listener does not parse and store the value
	 * that was only being shown.
	 */
	private boolean m_updating;

	public FieldInput(String key, String name, Field field, Long defaultValue, Long min, Long max) {
		super(key, name);
		m_field = field;
		m_default = defaultValue;
		m_min = min;
		m_max = max;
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
				if (!m_updating) {
					parse();
				}
			}
		});
	}

	private void parse() {
		try {
			Object value = m_field.parseValue(m_text.getText());
			if (!(value instanceof Number)) {
				// A parse result that is not a number is handled the same way as unreadable text.
				throw new ParseException(m_text.getText(), 0);
			}
			// The value is rounded to the nearest whole number before the inclusive bound checks:
			// with a minimum of 10, a typed 9.6 becomes 10 and is accepted.
			long number = Math.round(((Number) value).doubleValue());
			if (m_min != null && number < m_min.longValue()) {
				fireChange(error(getName() + " must be at least " + m_field.formatObject(m_min))); //$NON-NLS-1$
			} else if (m_max != null && number > m_max.longValue()) {
				fireChange(error(getName() + " must be at most " + m_field.formatObject(m_max))); //$NON-NLS-1$
			} else {
				setPropertyValue(String.valueOf(number));
				fireChange(STATUS_SETTING_CHANGE);
			}
		} catch (ParseException e) {
			fireChange(error(getName() + ": " + m_text.getText() + " is no valid value")); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private static IStatus error(String message) {
		return new Status(IStatus.ERROR, UIPlugin.PLUGIN_ID, message);
	}

	@Override
	public void refresh() {
		String value = getPropertyValue();
		// An empty or missing value shows the default, or an empty field when there is no default;
		// stored text that is not a long is passed to the formatter as it is.
		Object shown = m_default;
		if (value != null && value.length() > 0) {
			try {
				shown = Long.valueOf(value);
			} catch (NumberFormatException e) {
				shown = value;
			}
		}
		m_updating = true;
		try {
			m_text.setText(shown == null ? "" : m_field.formatObject(shown)); //$NON-NLS-1$
		} finally {
			m_updating = false;
		}
	}

	@Override
	public Control getControl() {
		return m_text;
	}
}
