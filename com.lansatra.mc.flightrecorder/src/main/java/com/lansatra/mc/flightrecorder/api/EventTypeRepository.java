/*
 * Stores event types in a HashMap keyed by each type's id, so adding a type whose id is already
 * present replaces the earlier one. Iteration order follows the HashMap and is not defined. Some
 * accessors return the live value collection and others a read-only view.
 */
package com.lansatra.mc.flightrecorder.api;

import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IEventTypeRepository;
import com.lansatra.mc.flightrecorder.spi.IProducer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class EventTypeRepository implements IEventTypeRepository {

	private final HashMap<Integer, IEventType> m_eventTypes;

	public EventTypeRepository() {
		m_eventTypes = new HashMap<Integer, IEventType>();
	}

	public IEventType getEventType(Integer eventId) {
		return m_eventTypes.get(eventId);
	}

	public void add(IEventType type) {
		m_eventTypes.put(type.getId(), type);
	}
	
	/**
	 * Removes whatever entry has the same id, even if it is a different object.
	 */
	public void remove(IEventType type) {
		m_eventTypes.remove(type.getId());
	}
	
	/**
	 * This is the live values view, so removing through it changes the repository. asCollection is
	 * the read-only form.
	 */
	public Collection<IEventType> getEventTypes() {
		return m_eventTypes.values();
	}

	public void clear() {
		m_eventTypes.clear();
	}

	public Iterator<IEventType> iterator() {
		return m_eventTypes.values().iterator();
	}

	public int getSize() {
		return m_eventTypes.size();
	}

	public Collection<IEventType> asCollection() {
		return Collections.unmodifiableCollection(m_eventTypes.values());
	}

	/**
	 * Membership is decided by id alone, not by object identity.
	 */
	public boolean hasEventType(IEventType type) {
		return m_eventTypes.containsKey(type.getId());
	}

	public List<IProducer> getProducers() {
		// The HashSet removes duplicate producers by equals and hashCode. The resulting list has
		// no defined order and cannot be modified.
		Set<IProducer> producers = new HashSet<IProducer>();
		for (IEventType type : getEventTypes()) {
			producers.add(type.getProducer());
		}
		return Collections.unmodifiableList(new ArrayList<IProducer>(producers));
	}

}
