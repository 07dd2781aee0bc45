package com.lansatra.mc.flightrecorder;

import com.lansatra.mc.flightrecorder.spi.IRepository;
import com.lansatra.mc.flightrecorder.spi.ITimeRange;
import com.lansatra.mc.flightrecorder.spi.ITrackGroup;
import com.lansatra.mc.flightrecorder.spi.IView;

/**
 * A loaded flight recording.
 */
public final class FlightRecording {
	private final IRepository m_repository;

	public FlightRecording(IRepository repository) {
		m_repository = repository;
	}

	public IRepository getRepository() {
		return m_repository;
	}

	/**
	 * @return a view of all events of the recording, in start time order
	 */
	public IView createView() {
		return m_repository.createView();
	}

	/**
	 * @return the span from the first event start to the last event end
	 */
	public ITimeRange getTimeRange() {
		return m_repository.getTimeRange();
	}

	/**
	 * @return the root of the tracks: "globalEvents" and "threadEvents" (thread group, then thread)
	 */
	public ITrackGroup getRootGroup() {
		return m_repository.getRootGroup();
	}
}
