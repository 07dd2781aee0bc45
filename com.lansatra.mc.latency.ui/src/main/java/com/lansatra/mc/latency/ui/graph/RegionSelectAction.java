/*
 * A radio-style action for selecting events in a range, showing CorePlugin's on and off
 * selection-tool icons for its enabled and disabled states.
 */
package com.lansatra.mc.latency.ui.graph;

import com.lansatra.mc.core.CorePlugin;

import org.eclipse.jface.action.Action;

public class RegionSelectAction extends Action {

	public RegionSelectAction() {
		super(Messages.RegionSelectAction_SELECTS_EVENTS_IN_RANGE, AS_RADIO_BUTTON);
		setImageDescriptor(CorePlugin.getDefault().getMCImageDescriptor("selection-tool-on-16.png" //$NON-NLS-1$
				));
		setDisabledImageDescriptor(CorePlugin.getDefault().getMCImageDescriptor("selection-tool-off-16.png" //$NON-NLS-1$
				));
	}
}
