package com.lansatra.mc.ui.accessibility;

import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.widgets.Control;

/**
 * Helpers that make controls readable by screen readers.
 */
public final class AccessibilityToolkit {
	private AccessibilityToolkit() {
	}

	/**
	 * Lets screen readers read the tool tip of the control as its name (for controls with only an
	 * image).
	 */
	public static void makeAccessibleFromTooltip(final Control control) {
		control.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			@Override
			public void getName(AccessibleEvent e) {
				if (e.result == null || e.result.length() == 0) {
					e.result = control.getToolTipText();
				}
			}
		});
	}
}
