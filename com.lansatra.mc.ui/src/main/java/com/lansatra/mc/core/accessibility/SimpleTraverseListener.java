package com.lansatra.mc.core.accessibility;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

/**
 * Lets the keyboard focus leave a control with Tab and Shift+Tab (for controls that would keep
 * it, e.g. canvases).
 */
public class SimpleTraverseListener implements TraverseListener {
	@Override
	public void keyTraversed(TraverseEvent e) {
		if (e.detail == SWT.TRAVERSE_TAB_NEXT || e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
			e.doit = true;
		}
	}
}
