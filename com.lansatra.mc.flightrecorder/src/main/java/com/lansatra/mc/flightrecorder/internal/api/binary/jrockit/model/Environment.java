/*
 * Keeps the parse state for a recording: event type descriptors keyed by numeric id, constant
 * pools keyed by pool index, producers keyed by id, the time locale, and a checkpoint counter that
 * positions every pool's constant map. Ids 0 and 1 are registered at construction with accept
 * turned off, and unknown ids are registered on demand.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model;

import com.lansatra.mc.flightrecorder.api.Producer;
import com.lansatra.mc.flightrecorder.internal.api.factories.FactoryRepository;
import com.lansatra.mc.flightrecorder.internal.api.factories.IPoolFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class Environment {
	/**
	 * Map key whose hash is the id itself. Its id is mutable, so a single instance can be
	 * retargeted for each lookup.
	 */
	private final static class Key {
		public Key(int id) {
			this.id = id;
		}
		public int id;
		public int hashCode() {
			return id;
		}
		public boolean equals(Object key) {
			
			if (key instanceof Key) {
				if (((Key) key).id == id) return true;
			}
			return false;
		}
	}
	
	private final LinkedHashMap<Integer, ConstantPool> m_constantPools= new LinkedHashMap<Integer, ConstantPool>();

	
	private int m_checkPoint;
	// Reused for lookups to avoid allocating a new key each time
    private final Key m_lookupKey;
    private final HashMap<Key, EventTypeDescriptor> m_eventTypeDescriptors = new HashMap<Key, EventTypeDescriptor>();
	private TimeLocale m_timeLocale;
	private final FactoryRepository m_factoryRepository;
	private LinkedHashMap<Integer, Producer> m_producers = new LinkedHashMap<Integer,Producer>();
	
	public Environment() {
		m_lookupKey = new Key(0);
		addDefaults();
		m_factoryRepository = new FactoryRepository();
	}
	
	/**
	 * Runs from the constructor before any other descriptor can be added, so later adds for ids 0
	 * and 1 get these defaults back.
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
	 * The first descriptor registered for an id wins: a later one with the same id is ignored and
	 * the existing one is returned, so callers must use the return value.
	 */
	public EventTypeDescriptor addEventTypeDescriptor(EventTypeDescriptor newEtd) {

		m_lookupKey.id = newEtd.getIdentifier(); 
		EventTypeDescriptor etd = m_eventTypeDescriptors.get(m_lookupKey);

		if(etd == null) {
			// A fresh Key is stored because the shared lookup key is changed on every call;
			// storing that key would break the map's hashing.
			m_eventTypeDescriptors.put(new Key(newEtd.getIdentifier()), newEtd);
			etd = newEtd;
		}
		return etd;
	}
	
	
	public IPoolFactory getFactory(ConstantPool pool) {
		return m_factoryRepository.getFactory(pool);
	}
	
	/**
	 * Never returns null. A miss creates and stores a bare descriptor with accept on, so a later
	 * addEventTypeDescriptor for that id keeps the bare one.
	 */
	public EventTypeDescriptor getEventTypeDescriptor(int eventTypeid) {
		m_lookupKey.id = eventTypeid; 
		EventTypeDescriptor etd = m_eventTypeDescriptors.get(m_lookupKey);
		
		if(etd != null) {
			return etd;
		}

				
		EventTypeDescriptor desc = createEventTypeDescriptor(eventTypeid);
		m_eventTypeDescriptors.put(new Key(eventTypeid), desc);
			  
	    return desc;

	}
	
	private EventTypeDescriptor createEventTypeDescriptor(int eventTypeid) {
		return new EventTypeDescriptor(eventTypeid);
	}
	
	public Collection<EventTypeDescriptor> getEventTypeDescriptors() {
		return m_eventTypeDescriptors.values();
	}

	
    public ConstantPool getConstantPool(int index) {
    	return m_constantPools.get(index);
    }
    
	public void clearConstantPools() {
		for (ConstantPool pool : m_constantPools.values()) {
			pool.clear();
		}
	}


	/**
	 * Moves to the following index, for example from 2 to 3, and repositions every current pool's
	 * map to it.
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
	 * When a pool with the same index exists, the old pool is cleared and kept, and the argument
	 * is dropped, along with its parsers and metadata.
	 */
	public void addConstantPool(ConstantPool pool) {
		ConstantPool oldPool = m_constantPools.get(pool.getPoolIndex());
		
		if(oldPool != null) {
			oldPool.clear();
		}
		else {
			m_constantPools.put(pool.getPoolIndex(), pool);
		}
	}

	public Collection<ConstantPool> getConstantPools() {
		return m_constantPools.values();
	}
	
	public void setTimeLocale(TimeLocale ti) {
		m_timeLocale = ti;
	}

	public TimeLocale getTimeLocale() {
		return m_timeLocale;
	}

	public Producer getProducer(int pid) {
		Producer producer = m_producers.get(pid);
		if (producer == null) {
			producer = new Producer(pid);
			m_producers.put(pid, producer);
		}
		return producer;
	}

	/**
	 * Scans in hash-map order, so with duplicate paths the match returned is not tied to insertion
	 * order; returns null when nothing matches.
	 */
	public EventTypeDescriptor findFirstEventTypeDescriptor(String typePath) {
		Iterator<EventTypeDescriptor> iterator = getEventTypeDescriptors().iterator();
		while (iterator.hasNext()) {
			EventTypeDescriptor descriptor = iterator.next();
			if(typePath.equals(descriptor.getPath())) {
				return descriptor;
			}
		}
		return null;
	}

	public IPoolFactory getFactory(String name) {
		return m_factoryRepository.getFactory(name);
	}
}
