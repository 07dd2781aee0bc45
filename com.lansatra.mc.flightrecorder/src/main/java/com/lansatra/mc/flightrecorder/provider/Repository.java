package com.lansatra.mc.flightrecorder.provider;

import com.lansatra.mc.flightrecorder.internal.model.RootTrackGroup;
import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IRepository;
import com.lansatra.mc.flightrecorder.spi.ITimeRange;
import com.lansatra.mc.flightrecorder.spi.ITrackGroup;
import com.lansatra.mc.flightrecorder.spi.IView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Provider implementation of {@link IRepository}.
 */
public final class Repository implements IRepository {
	private final Collection<Producer> m_producers;
	private final List<EventStorage> m_storages;
	private final RootTrackGroup m_rootGroup;
	private final ITimeRange m_timeRange;

	/**
	 * @param storages
	 *            all event storages, each also held by its event type and its track
	 * @param timeRange
	 *            the span of the events
	 */
	public Repository(Collection<Producer> producers, List<EventStorage> storages, RootTrackGroup rootGroup,
			ITimeRange timeRange) {
		m_producers = producers;
		m_storages = storages;
		m_rootGroup = rootGroup;
		m_timeRange = timeRange;
	}

	public Collection<Producer> getProducers() {
		return m_producers;
	}

	/**
	 * @return the event types of all producers, also those without events
	 */
	public Collection<IEventType> getEventTypes() {
		List<IEventType> types = new ArrayList<IEventType>();
		for (Producer producer : m_producers) {
			types.addAll(producer.getEventTypes());
		}
		return types;
	}

	public ITrackGroup getRootGroup() {
		return m_rootGroup;
	}

	public ITimeRange getTimeRange() {
		return m_timeRange;
	}

	public IView createView() {
		return new View(m_storages, getEventTypes());
	}
}
