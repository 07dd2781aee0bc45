package com.lansatra.mc.flightrecorder.spi;

import java.util.Collection;

/**
 * The event types, events and tracks of a recording.
 */
public interface IRepository {

	public Collection<IEventType> getEventTypes();

	public ITrackGroup getRootGroup();

	public ITimeRange getTimeRange();

	/**
	 * @return a view of all events, in start time order
	 */
	public IView createView();
}
