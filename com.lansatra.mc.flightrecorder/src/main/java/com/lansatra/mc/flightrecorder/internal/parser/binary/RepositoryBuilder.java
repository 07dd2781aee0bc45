/*
 * Merges parsed chunks into one repository. addChunk files each chunk's event collections first by
 * event type and then by thread, and widens the recording time span to cover the chunk.
 * buildRepository then turns each per-thread list into event arrays, wraps each array in an
 * EventStorage, and registers that storage with its event type, the track group and a flat list
 * handed to the new Repository. Only chunks added before buildRepository is called are reflected
 * in the repository it returns.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

import com.lansatra.mc.flightrecorder.internal.model.FLRThread;
import com.lansatra.mc.flightrecorder.internal.model.RootTrackGroup;
import com.lansatra.mc.flightrecorder.provider.EventStorage;
import com.lansatra.mc.flightrecorder.provider.EventType;
import com.lansatra.mc.flightrecorder.provider.Producer;
import com.lansatra.mc.flightrecorder.provider.Repository;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IRepository;
import com.lansatra.mc.flightrecorder.util.DisjointBuilder;
import com.lansatra.mc.flightrecorder.util.TimeRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepositoryBuilder {

	/**
	 * Starts at Long.MAX_VALUE, and recordingEnd at 0, so the first chunk's min and max replace
	 * both; with no chunks added the built range stays from Long.MAX_VALUE to 0.
	 */
	private long recordingStart = Long.MAX_VALUE;
	private long recordingEnd = 0;
	 
	// Events are reusable between chunks, and so is Thread.
	private Map<IEventType, Map<FLRThread, List<EventCollection>>> eventsMap = new HashMap<IEventType, Map<FLRThread, List<EventCollection>>>();
	
	public void addChunk(Chunk chunk) {
		for (Chunk.EventEntry eventEntry : chunk.getEvents()) {
			this.addEventCollection(eventEntry.getThread(), eventEntry.getEventType(), eventEntry.getEvents());
		}
		this.recordingStart = Math.min(this.recordingStart, chunk.getStartTime());
		this.recordingEnd = Math.max(this.recordingEnd, chunk.getEndTime());
	}

	/**
	 * Creates the per-type map and per-thread list lazily on first use; adding the same collection
	 * twice stores it twice, since the list does no duplicate check.
	 */
	private void addEventCollection(FLRThread thread,
			IEventType eventType, EventCollection eventCollection) {
		Map<FLRThread, List<EventCollection>> eventTypeMap = this.eventsMap.get(eventType);
		if (eventTypeMap == null) {
			eventTypeMap = new HashMap<FLRThread, List<EventCollection>>();
			this.eventsMap.put(eventType, eventTypeMap);
		}
		List<EventCollection> eventsList = eventTypeMap.get(thread);
		if (eventsList == null) {
			eventsList = new ArrayList<EventCollection>();
			eventTypeMap.put(thread, eventsList);
		}
		eventsList.add(eventCollection);
	}
	
	public IRepository buildRepository(Collection<Producer> producers) {
		RootTrackGroup trackSystem= new RootTrackGroup();
		List<EventStorage> allEventStorages = new ArrayList<EventStorage>(100);

		for (Map.Entry<IEventType, Map<FLRThread, List<EventCollection>>> typeEntry : this.eventsMap.entrySet()) {
			// Keys must be EventType instances, because addEventStorage is only available on that
			// class; any other IEventType implementation here fails this cast with a
			// ClassCastException.
			EventType eventType = (EventType) typeEntry.getKey();
			for (Map.Entry<FLRThread, List<EventCollection>> threadEntry : typeEntry.getValue().entrySet()) {
				FLRThread thread = threadEntry.getKey();
				List<EventCollection> eventCollections = threadEntry.getValue();
				// Each array this yields becomes its own EventStorage, so one thread and type pair
				// can end up owning several storages.
				Iterable<IEvent[]> eventArrays = DisjointBuilder.toArrays(eventCollections, EventCollection.ARRAY_FACTORY);
				for (IEvent[] events : eventArrays) {
					EventStorage storage = new EventStorage(events);
					// The same storage object is shared by the event type, the track group under
					// this thread, and the flat list.
					eventType.addEventStorage(storage);
					trackSystem.addEventStorage(thread, eventType, storage);
					allEventStorages.add(storage);
				}
			}
		}
		
		return new Repository(producers, allEventStorages, trackSystem, new TimeRange(this.recordingStart, this.recordingEnd));
	}

}
