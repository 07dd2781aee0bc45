package com.lansatra.mc.components.ui.settings;

import com.lansatra.mc.components.ui.behaviors.IStatusListener;
import com.lansatra.mc.common.persistence.Setting;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Base of the inputs: the key and name, the bound setting, the enabled state and the status.
 */
public abstract class Input implements IInput {
	private final String m_key;
	private final String m_name;
	private final List<IStatusListener> m_listeners = new ArrayList<IStatusListener>();
	private Setting m_setting;
	private boolean m_enabled = true;
	private IStatus m_status = Status.OK_STATUS;

	public Input(String key, String name) {
		m_key = key;
		m_name = name;
	}

	public String getKey() {
		return m_key;
	}

	@Override
	public String getName() {
		return m_name;
	}

	public Setting getSetting() {
		return m_setting;
	}

	@Override
	public void setSetting(Setting setting) {
		m_setting = setting;
		if (getControl() != null && !getControl().isDisposed()) {
			refresh();
		}
	}

	/**
	 * @return the value under the key of the setting as text, null without setting
	 */
	public String getPropertyValue() {
		return m_setting == null ? null : m_setting.getChildObject(m_key, String.class);
	}

	/**
	 * Stores the value under the key of the setting.
	 */
	public void setPropertyValue(Object value) {
		if (m_setting != null) {
			m_setting.setChildObject(m_key, value);
		}
	}

	public boolean isEnabled() {
		return m_enabled;
	}

	@Override
	public void setEnabled(boolean enabled) {
		m_enabled = enabled;
		if (getControl() != null && !getControl().isDisposed()) {
			getControl().setEnabled(enabled);
		}
	}

	/**
	 * Creates the label of the input in the first column.
	 */
	protected Label createLabel(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(m_name == null ? "" : m_name); //$NON-NLS-1$
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		return label;
	}

	@Override
	public IStatus getStatus() {
		return m_status;
	}

	/**
	 * Sets the status and tells the listeners.
	 */
	protected void fireChange(IStatus status) {
		m_status = status.getSeverity() == IStatus.OK ? Status.OK_STATUS : status;
		for (IStatusListener listener : new ArrayList<IStatusListener>(m_listeners)) {
			listener.onChange(status);
		}
	}

	@Override
	public void addStatusListener(IStatusListener listener) {
		m_listeners.add(listener);
	}

	@Override
	public void removeStatusListener(IStatusListener listener) {
		m_listeners.remove(listener);
	}

	@Override
	public void dispose() {
		m_listeners.clear();
	}
}
