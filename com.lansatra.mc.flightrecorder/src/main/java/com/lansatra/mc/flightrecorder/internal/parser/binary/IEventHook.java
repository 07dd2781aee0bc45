package com.lansatra.mc.flightrecorder.internal.parser.binary;

import com.lansatra.mc.flightrecorder.internal.model.FLRThread;
import com.lansatra.mc.flightrecorder.spi.IEvent;

import java.util.List;

/**
 * Called for each loaded event of the event types it is registered for (see Synthetics).
 */
public interface IEventHook {

	/**
	 * An additional event and the thread it belongs to.
	 */
	public interface IEventThreadPair {
		IEvent getEvent();

		FLRThread getThread();
	}

	/**
	 * @param thread
	 *            the event thread, or null
	 * @return additional events to store, or null
	 */
	List<IEventThreadPair> handleEvent(IEvent event, FLRThread thread);
}
