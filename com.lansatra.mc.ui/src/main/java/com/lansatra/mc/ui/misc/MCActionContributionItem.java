package com.lansatra.mc.ui.misc;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;

/**
 * The contribution item of an action in a form or section tool bar.
 */
public class MCActionContributionItem extends ActionContributionItem {
	public MCActionContributionItem(IAction action) {
		super(action);
	}
}
