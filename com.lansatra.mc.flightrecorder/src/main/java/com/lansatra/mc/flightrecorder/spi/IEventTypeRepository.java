/*
 * Looks up event types by Integer id and exposes them as an iterable, a collection and a count,
 * along with their producers.
 */
package com.lansatra.mc.flightrecorder.spi;

import java.util.Collection;
import java.util.List;

public interface IEventTypeRepository extends Iterable<IEventType> {

	public IEventType getEventType(Integer id);
	
	public int getSize();

	public Collection<IEventType> asCollection();
	
	public List<IProducer> getProducers();
}
