package com.lansatra.mc.ui.misc;

import com.lansatra.mc.ui.UIPlugin;

import org.eclipse.help.HelpSystem;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;

/**
 * Actions that open the help of a context.
 */
public final class HelpSupport {
	private HelpSupport() {
	}

	/**
	 * @return an action that shows the help of the context id, null if there is no help for it
	 */
	public static Action getHelpAction(final String contextId) {
		if (contextId == null || !PlatformUI.isWorkbenchRunning() || HelpSystem.getContext(contextId) == null) {
			return null;
		}
		Action action = new Action(Messages.HelpSupport_HELP) {
			@Override
			public void run() {
				PlatformUI.getWorkbench().getHelpSystem().displayHelp(contextId);
			}
		};
		action.setToolTipText(Messages.HelpSupport_HELP);
		if (UIPlugin.getDefault() != null) {
			action.setImageDescriptor(UIPlugin.getDefault().getMCImageDescriptor("help.gif")); //$NON-NLS-1$
		}
		return action;
	}
}
