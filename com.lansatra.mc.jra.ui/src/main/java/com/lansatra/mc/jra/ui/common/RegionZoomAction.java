/*
 * Defines a radio-style action labeled from Messages, with separate CorePlugin icons for its
 * enabled and disabled states.
 */
package com.lansatra.mc.jra.ui.common;

import com.lansatra.mc.core.CorePlugin;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

public class RegionZoomAction extends Action {

	public RegionZoomAction() {
		super(Messages.RegionZoomAction_ZOOM_ON_REGION_TEXT, IAction.AS_RADIO_BUTTON);
		setImageDescriptor(CorePlugin.getDefault().getMCImageDescriptor("zoom-tool-on-16.png"));
		setDisabledImageDescriptor(CorePlugin.getDefault().getMCImageDescriptor("zoom-tool-off-16.png"));
	}
}
