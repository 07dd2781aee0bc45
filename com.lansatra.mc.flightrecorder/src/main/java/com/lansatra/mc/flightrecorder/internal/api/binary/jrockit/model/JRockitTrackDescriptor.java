/*
 * Node of the track descriptor tree that stores children keyed by identifier, a free-form property
 * map, and a time range that either setter can move from one end while readers get the latest
 * value.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model;

import com.lansatra.mc.flightrecorder.api.Range;
import com.lansatra.mc.flightrecorder.spi.IRange;
import com.lansatra.mc.flightrecorder.spi.ITrackDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class JRockitTrackDescriptor implements ITrackDescriptor {

	/**
	 * Keyed by the child's identifier, so adding a second child with the same identifier replaces
	 * the first; getChildren iterates in HashMap order.
	 */
	private final Map<Object, ITrackDescriptor> m_children = new HashMap<Object, ITrackDescriptor>();

	private final Map<String, Object> m_properties = new HashMap<String, Object>();

	private final String m_name;

	private final String m_type;

	private final String m_id;

	/**
	 * Volatile so a range replaced by setStartTime or setEndTime is visible to other threads
	 * calling getRange; each setter builds a new Range and keeps the other bound.
	 */
	private volatile IRange m_range;

	public JRockitTrackDescriptor(String id, String name, IRange range, String type) {
		m_id = id;
		m_name = name;
		m_type = type;
		m_range = range;
	}

	public void add(JRockitTrackDescriptor descriptor) {
		m_children.put(descriptor.getIdentifier(), descriptor);
	}

	public String getName() {
		return m_name;
	}

	public ITrackDescriptor getChild(String identifier) {
		return m_children.get(identifier);
	}
	
	public Collection<ITrackDescriptor> getChildren() {
		return m_children.values();
	}
	
	/**
	 * Walks the tree in pre-order, listing each child before all of its descendants, so root →
	 * thread → type yields thread, type.
	 */
	public Collection<ITrackDescriptor> getAllChildren() {
		Collection<ITrackDescriptor> allChildren = new ArrayList<ITrackDescriptor>();
		for (ITrackDescriptor d : getChildren()) {
			allChildren.add(d);
			allChildren.addAll(d.getAllChildren());
		}
		return allChildren;
	}

	/**
	 * @return the m_properties
	 */
	public Map<String, Object> getProperties() {
		return m_properties;
	}

	public IRange getRange() {
		return m_range;
	}

	public String getType() {
		return m_type;
	}

	public String getIdentifier() {
		return m_id;
	}

	public void setStartTime(long startTime) {
		m_range = new Range(startTime, m_range.getEndTimestamp());
	}

	public void setEndTime(long endTimestamp) {
		m_range = new Range(m_range.getStartTimestamp(), endTimestamp);
	}

	@Override
	public String toString() {
		return m_name;
	}

}
