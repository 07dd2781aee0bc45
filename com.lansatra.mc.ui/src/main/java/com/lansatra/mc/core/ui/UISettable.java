package com.lansatra.mc.core.ui;

import org.eclipse.jface.dialogs.IDialogSettings;

/**
 * A part whose UI settings can be exported to and imported from dialog settings.
 */
public interface UISettable {
	void saveDialogSettings(IDialogSettings settings);

	void loadDialogSettings(IDialogSettings settings);
}
