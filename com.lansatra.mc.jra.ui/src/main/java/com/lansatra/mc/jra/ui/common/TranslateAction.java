package com.lansatra.mc.jra.ui.common;

import org.eclipse.jface.action.Action;

/**
 * Moves the viewport of a navigator forward or backward.
 */
public class TranslateAction extends Action {

	private final boolean m_forward;
	private JComponentNavigator m_navigator;

	/**
	 * @param forward
	 *            true to move towards the end of the range, false towards its start
	 * @param accelerator
	 *            the key code of the action
	 */
	public TranslateAction(boolean forward, int accelerator) {
		super(forward ? Messages.TranslateAction_MOVE_FORWARD_TEXT : Messages.TranslateAction_MOVE_BACKWARD_TEXT);
		m_forward = forward;
		setAccelerator(accelerator);
		setEnabled(false);
	}

	public void setNavigator(JComponentNavigator navigator) {
		m_navigator = navigator;
		setEnabled(navigator != null);
	}

	public void run() {
		if (m_navigator != null && !m_navigator.isDisposed()) {
			m_navigator.translate(m_forward);
		}
	}
}
