package com.lansatra.mc.console.ui.actions;

import org.eclipse.jface.action.Action;

/**
 * Tool bar action that puts the content of a console tab back to its defaults.
 */
public abstract class ResetToDefaultsAction extends Action {

	public ResetToDefaultsAction() {
		super(Messages.ResetToDefaultsAction_RESET_TO_DEFAULTS);
		setToolTipText(Messages.ResetToDefaultsAction_RESET_TO_DEFAULTS_TOOLTIP);
	}

	@Override
	public void run() {
		reset();
	}

	protected abstract void reset();
}
