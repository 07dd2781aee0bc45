/*
 * Holds the parsing state that MainParser and the binary parsers share while reading chunks:
 * constant pools keyed by pool index in insertion order, event type descriptors keyed by id, the
 * current checkpoint index, the time locale, and the factory and track lookups. Checkpoint changes
 * are pushed into every registered pool's constant map, so pool lookups follow the checkpoint
 * being read. Lookups write one shared key object, so an instance serves one caller at a time.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

import com.lansatra.mc.flightrecorder.internal.parser.binary.factories.FactoryRepository;
import com.lansatra.mc.flightrecorder.internal.parser.binary.factories.IPoolFactory;
import com.lansatra.mc.flightrecorder.internal.parser.model.EventTypeDescriptor;
import com.lansatra.mc.flightrecorder.internal.parser.model.TimeLocale;
import com.lansatra.mc.flightrecorder.provider.Repository;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;

public final class Environment {

	/**
	 * Mutable int key; only fresh instances go into the map, since changing a stored key's id
	 * would break its bucket.
	 */
	private static final class Key {
		public int id;

		public Key(int id) {
			this.id = id;
		}

		@Override
		public int hashCode() {
			return id;
		}

		@Override
		public boolean equals(Object other) {
			if (other instanceof Key) {
				if (((Key) other).id == id) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
	}

	private final LinkedHashMap<Integer, ConstantPool> m_constantPools = new LinkedHashMap<Integer, ConstantPool>();
	/**
	 * Reused for get calls to avoid allocating a key per lookup; it is never put into the map.
	 */
	private final Key m_lookupKey = new Key(0);

	private final HashMap<Key, EventTypeDescriptor> m_eventTypeDescriptors = new HashMap<Key, EventTypeDescriptor>();

	private final FactoryRepository m_factoryRepository;
	private final TrackMapper m_trackMapper;
	private final Repository m_repository;

	private TimeLocale m_timeLocale;

	private int m_checkPoint;

	public Environment(Repository repository) {
		m_repository = repository;
		m_trackMapper = new TrackMapper(repository);
		addDefaults();
		m_factoryRepository = new FactoryRepository();
	}

	/**
	 * Ids 0 and 1 start registered with accept false, so MainParser skips their bodies; id 1 also
	 * triggers MainParser's checkpoint step.
	 */
	void addDefaults() {
		EventTypeDescriptor meta = new EventTypeDescriptor(0);
		meta.setAccept(false);
		EventTypeDescriptor checkPoint = new EventTypeDescriptor(1);
		checkPoint.setAccept(false);
		m_eventTypeDescriptors.put(new Key(0), meta);
		m_eventTypeDescriptors.put(new Key(1), checkPoint);
	}

	/**
	 * On a duplicate id the stored descriptor wins and the new one is dropped, so callers should
	 * use the returned one.
	 */
	public EventTypeDescriptor addEventTypeDescriptor(EventTypeDescriptor newEtd) {
		m_lookupKey.id = newEtd.getIdentifier();
		EventTypeDescriptor etd = m_eventTypeDescriptors.get(m_lookupKey);

		if (etd == null) {
			m_eventTypeDescriptors.put(new Key(newEtd.getIdentifier()),
					newEtd);
			etd = newEtd;
		}

		return etd;
	}

	public IPoolFactory getFactory(ConstantPool pool) {
		return m_factoryRepository.getFactory(pool);
	}

	/**
	 * Never returns null: an unknown id gets an empty descriptor, which is stored so later lookups
	 * return the same object.
	 */
	public EventTypeDescriptor getEventTypeDescriptor(int eventTypeid) {

		m_lookupKey.id = eventTypeid;
		EventTypeDescriptor etd = m_eventTypeDescriptors.get(m_lookupKey);

		if (etd != null) {
			return etd;
		} else {
			EventTypeDescriptor desc = createEventTypeDescriptor(eventTypeid);
			m_eventTypeDescriptors.put(new Key(eventTypeid), desc);
			return desc;
		}
	}

	/**
	 * Create an empty event descriptor.
	 * 
	 * @param eventTypeid
	 *            id number of eventype
	 * @return empty event descriptor
	 */
	private EventTypeDescriptor createEventTypeDescriptor(int eventTypeid) {
		return new EventTypeDescriptor(eventTypeid);
	}

	public Collection<EventTypeDescriptor> getEventTypeDescriptors() {
		return m_eventTypeDescriptors.values();
	}

	public ConstantPool getConstantPool(int index) {
		return m_constantPools.get(index);
	}

	/**
	 * Empties each pool but keeps it registered, so pool indexes stay valid across chunks.
	 */
	public void clearConstantPools() {
		for (ConstantPool pool : m_constantPools.values()) {
			pool.clear();
		}
	}

	/**
	 * From checkpoint 2 this moves the constant map of every pool to position 3.
	 */
	public void nextCheckPoint() {
		m_checkPoint++;
		setCheckPoint(m_checkPoint);
	}

	public void resetCheckPoint() {
		setCheckPoint(0);
	}

	public void setCheckPoint(int index) {
		for (ConstantPool pool : m_constantPools.values()) {
			pool.getConstantMap().setPosition(index);
		}
		m_checkPoint = index;
	}

	public int getCheckPointIndex() {
		return m_checkPoint;
	}

	/**
	 * If the index is taken, the existing pool is cleared and kept, and the argument is not
	 * stored.
	 */
	public void addConstantPool(ConstantPool pool) {
		ConstantPool oldPool = m_constantPools.get(pool.getPoolIndex());
		if (oldPool != null) {
			oldPool.clear();
		} else {
			m_constantPools.put(pool.getPoolIndex(), pool);
		}
	}

	public Collection<ConstantPool> getConstantPools() {
		return m_constantPools.values();
	}

	public void setTimeLocale(TimeLocale timeLocale) {
		m_timeLocale = timeLocale;
	}

	public TimeLocale getTimeLocale() {
		return m_timeLocale;
	}

	/**
	 * Linear scan over hash-ordered values, so with duplicate paths which match comes first is not
	 * defined; returns null on no match.
	 */
	public EventTypeDescriptor findFirstEventTypeDescriptor(String typePath) {
		for (EventTypeDescriptor descriptor : getEventTypeDescriptors()) {
			String path = typePath;
			if (path.equals(descriptor.getPath())) {
				return descriptor;
			}
		}
		return null;
	}

	public IPoolFactory getFactory(String name) {
		return m_factoryRepository.getFactory(name);
	}

	public TrackMapper getTrackMapper() {
		return m_trackMapper;
	}

	public Repository getRepository() {
		return m_repository;
	}
}
