package com.lansatra.mc.components.ui.settings;

import com.lansatra.mc.components.ui.behaviors.IStatusProvider;
import com.lansatra.mc.common.persistence.Setting;
import com.lansatra.mc.ui.UIPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * An input of a setting value: a label and an editing control in a grid, bound to the value under
 * its key in a Setting.
 */
public interface IInput extends IStatusProvider {
	/**
	 * The status told when the user changed the value.
	 */
	IStatus STATUS_SETTING_CHANGE = new Status(IStatus.OK, UIPlugin.PLUGIN_ID, "Setting changed"); //$NON-NLS-1$

	/**
	 * Creates the label and controls in the parent (a GridLayout), over horizontalSpan columns.
	 */
	void create(Composite parent, int horizontalSpan);

	/**
	 * Binds the input to the setting and shows its value.
	 */
	void setSetting(Setting setting);

	Control getControl();

	String getName();

	void refresh();

	void setEnabled(boolean enabled);

	void dispose();
}
