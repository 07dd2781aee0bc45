package com.lansatra.mc.flightrecorder.spi;

import java.util.Collection;

/**
 * A view of events narrowed to a chosen set of event types.
 */
public interface IEventTypeView extends IEventView {
	/**
	 * Set the event types that should be included in this view. A null value
	 * will clear the filter.
	 *
	 * @param eventTypes
	 *            a collection of event types or null
	 */
	public void setEventTypes(Collection<IEventType> eventTypes);

	public Collection<IEventType> getEventTypes();
}
