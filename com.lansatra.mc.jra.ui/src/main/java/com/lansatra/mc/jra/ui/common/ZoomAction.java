package com.lansatra.mc.jra.ui.common;

import org.eclipse.jface.action.Action;

/**
 * Zooms the viewport of a navigator in or out.
 */
public class ZoomAction extends Action {

	private final boolean m_zoomIn;
	private JComponentNavigator m_navigator;

	/**
	 * @param zoomIn
	 *            true to zoom in, false to zoom out
	 * @param accelerator
	 *            the key code of the action
	 */
	public ZoomAction(boolean zoomIn, int accelerator) {
		super(zoomIn ? Messages.ZoomAction_ZOOM_IN_ACTION_TEXT : Messages.ZoomAction_ZOOM_OUT_ACTION_TEXT);
		m_zoomIn = zoomIn;
		setAccelerator(accelerator);
		setEnabled(false);
	}

	public void setNavigator(JComponentNavigator navigator) {
		m_navigator = navigator;
		setEnabled(navigator != null);
	}

	public void run() {
		if (m_navigator != null && !m_navigator.isDisposed()) {
			m_navigator.zoom(m_zoomIn);
		}
	}
}
