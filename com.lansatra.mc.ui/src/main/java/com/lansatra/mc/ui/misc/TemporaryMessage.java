package com.lansatra.mc.ui.misc;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.IMessageManager;

/**
 * A message shown in a form for a time (milliseconds), then removed.
 */
public class TemporaryMessage {
	private static final int DEFAULT_DELAY = 5000;

	private final String m_text;
	private final int m_type;
	private int m_delay = DEFAULT_DELAY;

	/**
	 * @param type
	 *            IMessageProvider.INFORMATION, WARNING or ERROR
	 */
	public TemporaryMessage(String text, int type) {
		m_text = text;
		m_type = type;
	}

	public void setDelay(int delay) {
		m_delay = delay;
	}

	public void show(final IMessageManager manager, Display display) {
		final Object key = this;
		manager.addMessage(key, m_text, null, m_type);
		if (m_delay < Integer.MAX_VALUE) {
			DisplayToolkit.safeTimerExec(display, m_delay, new Runnable() {
				@Override
				public void run() {
					manager.removeMessage(key);
				}
			});
		}
	}
}
