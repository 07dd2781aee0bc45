package com.lansatra.mc.flightrecorder.provider;

import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IFeatureSet;
import com.lansatra.mc.flightrecorder.spi.IRepository;

/**
 * FeatureSets are used to annotate events that the user may be interested in.
 */
public final class FeatureSet implements IFeatureSet {
	private final int m_mask;
	private final IRepository m_repository;

	public FeatureSet(IRepository repository, int mask) {
		m_mask = mask;
		m_repository = repository;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.lansatra.mc.flightrecorder.spi.IFeatureSet#add(com.lansatra.mc.flightrecorder.spi.IEvent)
	 */
	public void add(IEvent event) {
		// Only provider Event instances can be marked; any other IEvent throws ClassCastException.
		Event e = (Event) event;
		e.setBitField(e.getBitField() | m_mask);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.lansatra.mc.flightrecorder.spi.IFeatureSet#remove(com.lansatra.mc.flightrecorder.spi.IEvent)
	 */
	public void remove(IEvent event) {
		Event e = (Event) event;
		// XOR with all ones gives the complement of the mask, so only this set's bit is cleared.
		// For example, mask 4 clears bit 2 and keeps the other bits.
		e.setBitField(e.getBitField() & (0xFFFFFFFF ^ m_mask));
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.lansatra.mc.flightrecorder.spi.IFeatureSet#contains(com.lansatra.mc.flightrecorder.spi.IEvent)
	 */
	public boolean contains(IEvent event) {
		Event e = (Event) event;
		if ((e.getBitField() & m_mask) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.lansatra.mc.flightrecorder.spi.IFeatureSet#clear()
	 */
	public void clear() {
		// Clears this set's bit on every event in a fresh view of the repository.
		for (IEvent e : m_repository.createView()) {
			remove(e);
		}
	}

	public String getIdentifier() {
		return String.valueOf(m_mask);
	}

	/**
	 * Every feature set, have a mask that is unique from a Repository POV.
	 * 
	 * @return the mask for this feature set within its parent repository.
	 */
	int getMask() {
		return m_mask;
	}
}
