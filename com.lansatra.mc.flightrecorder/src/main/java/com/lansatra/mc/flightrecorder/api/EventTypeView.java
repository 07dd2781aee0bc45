/*
 * A view over a set of event types that supplies its range holders by collecting one holder per
 * track of each type, in collection and track order.
 */
package com.lansatra.mc.flightrecorder.api;

import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IEventTypeView;
import com.lansatra.mc.flightrecorder.spi.IRangeHolder;
import com.lansatra.mc.flightrecorder.spi.ITrack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class EventTypeView extends View implements IEventTypeView {

	private Collection<IEventType> m_set;

	public EventTypeView() {
		m_set = new ArrayList<IEventType>();
	}

	public Collection<IEventType> getEventTypes() {
		return Collections.unmodifiableCollection(m_set);
	}

	/**
	 * The given collection is stored without copying, so later changes to it affect
	 * createHolderList. A null collection makes that method throw.
	 */
	public void setEventTypes(Collection<IEventType> eventTypes) {
		m_set = eventTypes;
	}

	@Override
	protected ArrayList<IRangeHolder> createHolderList() {
		ArrayList<IRangeHolder> holders = new ArrayList<IRangeHolder>();
		for (IEventType type : m_set) {
			for (ITrack t : type.getTracks()) {
				holders.add(t.getRangeHolder());
			}
		}
		return holders;
	}
}
