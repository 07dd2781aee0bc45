package com.lansatra.mc.core.formpage.internal;

import com.lansatra.mc.core.formpage.FormPageContributionGroup;

import org.eclipse.swt.graphics.Image;

/**
 * A selector of form page groups shown as a tool bar of buttons; the subclass gives the icon of
 * each group.
 */
public abstract class ButtonToolbarSelector {
	protected abstract Image getIconForContribution(FormPageContributionGroup groupItem);
}
