/*
 * Decides whether to switch a workbench window to the latency perspective. hasLatencyPerspective
 * compares the active page's perspective id with a fixed id, and setPerspective returns early when
 * they match. Otherwise the stored preference decides: "true" switches at once, "false" does
 * nothing, and any other value opens a yes/no dialog. Switching errors are logged rather than
 * thrown.
 */
package com.lansatra.mc.latency.ui.common;

import com.lansatra.mc.latency.ui.LatencyPlugin;

import java.util.logging.Level;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.WorkbenchException;

/**
 * Used to handle perspectives
 */
public class PerspectiveHandler {
	private final IWorkbenchWindow m_window;
	
	boolean m_hasAskedAboutPerspective = false;

	/**
	 * Constructor
	 * 
	 * @param window associated window
	 */
	public PerspectiveHandler(IWorkbenchWindow window) {
		// This check runs only when assertions are enabled.
		assert window != null;
		this.m_window = window;
	}

	/**
	 * Get window
	 * 
	 * @return the window
	 */
	public IWorkbenchWindow getWindow() {
		return m_window;
	}

	/**
	 * Does the current perspective support latency?
	 * 
	 * @return true if perspective has latency support
	 */
	public boolean hasLatencyPerspective() {
		// Without an active page, log it and report no latency perspective.
		if (getWindow().getActivePage() == null) {
			LatencyPlugin.getDefault().getLogger().log(Level.SEVERE,
					"Could not get active page for latency perspective"); //$NON-NLS-1$
			return false;
		}
		// This is the same id that setLatencyPerspective passes to showPerspective.
		return "com.lansatra.mc.latency.ui.Perspective".equals(getWindow().getActivePage().getPerspective().getId()); //$NON-NLS-1$
	}

	private void setLatencyPerspective() throws WorkbenchException {
		getWindow().getWorkbench().showPerspective("com.lansatra.mc.latency.ui.Perspective", getWindow()); //$NON-NLS-1$
	}

	/**
	 * Set the perspective, present dialog if warrented.
	 */
	public void setPerspective() {
		try {
			if (hasLatencyPerspective()) {
				return;
			}

			String title = Messages.LatencyTab_SHOW_MISSION_JRA_LATENCY_PERSPECTIVE_TITLE;
			String message = Messages.LatencyTab_DO_YOU_WANT_TO_USE_JRA_LATENCY_PERSPECTIVE_TEXT;

			IPreferenceStore preferenceStore = LatencyPlugin.getDefault().getPreferenceStore();
			// Any value other than "true" or "false", including a key that was never set, leads to
			// the dialog.
			String always = preferenceStore.getString("always.use.latency.perspective"); //$NON-NLS-1$

			if (Boolean.TRUE.toString().equals(always)) {
				setLatencyPerspective();
			} else if (!Boolean.FALSE.toString().equals(always)) {

				MessageDialogWithToggle dialog = MessageDialogWithToggle.openYesNoQuestion(
						getWindow().getShell(), title, message, null, false, null, null);
				// The answer is stored only when the toggle is checked: "true" for Yes and "false"
				// for No, so later calls skip the dialog either way.
				if (dialog.getToggleState()) {
						preferenceStore.setValue("always.use.latency.perspective", //$NON-NLS-1$
								Boolean.toString(dialog.getReturnCode() == IDialogConstants.YES_ID));
				}
				if (dialog.getReturnCode() == IDialogConstants.YES_ID) {
					setLatencyPerspective();
				}
			}
		} catch (WorkbenchException e) {
			// A failed switch is only logged, and the current perspective stays as it is.
			LatencyPlugin.getDefault().getLogger().log(Level.SEVERE,
					"Eroro when trying to select latency perspective", e); //$NON-NLS-1$
		}
	}
}
