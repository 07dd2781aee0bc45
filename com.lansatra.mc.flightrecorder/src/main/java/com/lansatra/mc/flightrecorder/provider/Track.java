package com.lansatra.mc.flightrecorder.provider;

import com.lansatra.mc.flightrecorder.spi.ITrack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A track: the event storages of one path in one track group.
 */
public final class Track implements ITrack {
	private static final AtomicInteger ID_COUNTER = new AtomicInteger();

	private final Integer m_id = ID_COUNTER.incrementAndGet();
	private final String m_identifier;
	private String m_name;
	private final List<EventStorage> m_storages = new ArrayList<EventStorage>();

	public Track(String identifier) {
		m_identifier = identifier;
		m_name = identifier;
	}

	/**
	 * @return a number unique among the tracks of this run, in order of creation
	 */
	public Integer getId() {
		return m_id;
	}

	/**
	 * @return the identifier the track is kept under in its group
	 */
	public String getIdentifier() {
		return m_identifier;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	public void addStorage(EventStorage storage) {
		m_storages.add(storage);
	}

	public List<EventStorage> getSTorages() {
		return m_storages;
	}
}
