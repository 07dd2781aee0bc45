package com.lansatra.mc.dtrace.ui.dataprovider;

import com.lansatra.mc.flightrecorder.internal.model.FLRThread;
import com.lansatra.mc.flightrecorder.internal.model.RootTrackGroup;
import com.lansatra.mc.flightrecorder.provider.EventStorage;
import com.lansatra.mc.flightrecorder.provider.EventType;
import com.lansatra.mc.flightrecorder.provider.Producer;
import com.lansatra.mc.flightrecorder.provider.Repository;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IRepository;
import com.lansatra.mc.flightrecorder.spi.ITimeRange;
import com.lansatra.mc.flightrecorder.util.TimeRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives events and composites a repository from them. You add events using the {@code addEvent} method and when you are done {@code buildRepository} method can be called
 * in order to create the Repository.
 */
class RepositoryBuilder {
	/**
	 * min and max start at half the long range; getTimeRange treats an untouched value as "no
	 * event seen" and replaces it.
	 */
	private long min = Long.MAX_VALUE / 2;

	private long max = Long.MIN_VALUE / 2;

	private final Map<IEventType, Map<FLRThread, List<IEvent>>> eventsMap = new HashMap<IEventType, Map<FLRThread, List<IEvent>>>();

	/**
	 * Adds an event to the repository.
	 * 
	 * @param thread
	 *            the thread where the event was recorded
	 * @param event
	 *            the event
	 */
	void addEvent(FLRThread thread, IEvent event) {
		IEventType eventType = event.getEventType();
		Map<FLRThread, List<IEvent>> eventTypeMap = eventsMap.get(eventType);
		if (eventTypeMap == null) {
			eventTypeMap = new HashMap<FLRThread, List<IEvent>>();
			eventsMap.put(eventType, eventTypeMap);
		}
		List<IEvent> eventList = eventTypeMap.get(thread);
		if (eventList == null) {
			eventList = new ArrayList<IEvent>();
			eventTypeMap.put(thread, eventList);
		}
		eventList.add(event);
		// Only positive start timestamps can lower min, while every end timestamp can raise max.
		if (event.getStartTimestamp() > 0) {
			min = Math.<Long> min(event.getStartTimestamp(), min);
		}
		max = Math.<Long> max(event.getEndTimestamp(), max);
	}

	/**
	 * Build the repository from all the data seen so far.
	 * 
	 * @param producers
	 *            all seen producers
	 * @return the repository
	 */
	IRepository buildRepository(Collection<Producer> producers) {
		RootTrackGroup trackSystem = new RootTrackGroup();
		List<EventStorage> allEventStorages = new ArrayList<EventStorage>(100);
		for (Map.Entry<IEventType, Map<FLRThread, List<IEvent>>> typeEntry : eventsMap.entrySet()) {
			// The keys must be EventType instances, or this cast throws ClassCastException.
			EventType et = (EventType) typeEntry.getKey();
			for (Map.Entry<FLRThread, List<IEvent>> threadEntry : typeEntry.getValue().entrySet()) {
				List<IEvent> events = threadEntry.getValue();
				// One storage per (event type, thread) pair, holding that pair's events in the
				// order they were added.
				EventStorage storage = new EventStorage(events.toArray(new IEvent[events.size()]));
				et.addEventStorage(storage);
				trackSystem.addEventStorage(threadEntry.getKey(), et, storage);
				allEventStorages.add(storage);
			}
		}
		return new Repository(producers, allEventStorages, trackSystem, getTimeRange());
	}

	private ITimeRange getTimeRange() {
		// With no events the range becomes [0, 1]. The fields themselves are overwritten, so a
		// later call keeps 0 and 1.
		if (min == Long.MAX_VALUE / 2) {
			min = 0;
		}
		if (max == Long.MIN_VALUE / 2) {
			max = 1;
		}
		return new TimeRange(min, max);

	}
}
