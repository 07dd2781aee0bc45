package com.lansatra.console.event;

import javax.swing.event.ChangeListener;

/**
 * Captures the methods required of an object which could provide events, much like the ActionEvents.
 * However, this interface provides events triggered by changes in the classes internal state.
 *
 */
public interface ChangeProvider {

	/** Method used by any provider to enable the ChangeListeners ability to receive events. */
	public void addChangeListener (ChangeListener l);

	/** When called the provided ChangeListener looses its ability to recieve events. */
	public void removeChangeListener (ChangeListener l);

}
