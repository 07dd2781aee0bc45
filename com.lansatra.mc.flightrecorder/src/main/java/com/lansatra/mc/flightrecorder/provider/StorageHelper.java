/*
 * Takes a snapshot of a repository's event types and of all tracks under its root group, each
 * sorted by ascending numeric id. It then gathers the storages of each, in that same order, into
 * two flat lists. All four lists are built once in the constructor, which must run after the
 * repository's types and tracks exist. The getters return these lists as they are.
 */
package com.lansatra.mc.flightrecorder.provider;

import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.ITrack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Convenience class to make sure that we create the storages in the correct order
 */
public class StorageHelper {

	private final List<IEventType> m_allEvenTyoes;
	private final List<ITrack> m_allTracks;
	private final List<EventStorage> m_allEventStorage;
	private final List<EventStorage> m_allTrackStorage;

	StorageHelper(Repository rep) {
		this.m_allEvenTyoes = createSortedEventTypes(rep.getEventTypes());
		this.m_allTracks = createSortedTracks(rep.getRootGroup().getAllTracks());
		this.m_allEventStorage = createEventStorages(m_allEvenTyoes);
		this.m_allTrackStorage = createTrackStorages(m_allTracks);
	}

	public List<ITrack> getAllTracks() {
		return m_allTracks;
	}

	public List<IEventType> getAllEventTypes() {
		return m_allEvenTyoes;
	}

	public List<EventStorage> getAllEventStorages() {
		return m_allEventStorage;
	}

	public List<EventStorage> getAllTrackStorages() {
		return m_allTrackStorage;
	}

	static List<EventStorage> createEventStorages(List<IEventType> list) {
		List<EventStorage> storages = new ArrayList<EventStorage>();
		for (IEventType t : list) {
			// Storages are appended type by type, so a type with a lower id always has its
			// storages before one with a higher id. Each entry must be an EventType, or the cast
			// fails.
			storages.addAll(((EventType) t).getStorages());
		}
		return storages;
	}

	static List<EventStorage> createTrackStorages(List<ITrack> list) {
		List<EventStorage> storages = new ArrayList<EventStorage>();
		for (ITrack t : list) {
			// Same ordering as for event types; each entry must be a Track.
			storages.addAll(((Track) t).getSTorages());
		}
		return storages;
	}

	static List<ITrack> createSortedTracks(Collection<ITrack> theTracks) {
		List<ITrack> tracks = new ArrayList<ITrack>(theTracks);
		Collections.sort(tracks, new Comparator<ITrack>() {
			public int compare(ITrack trackA, ITrack trackB) {
				// Ids are compared by subtraction: ids 3 and 7 give -4, so 3 sorts first.
				// Collections.sort is stable, so tracks with equal ids keep their collection
				// order.
				return trackA.getId().intValue() - trackB.getId().intValue();
			}
		});
		return tracks;
	}

	static List<IEventType> createSortedEventTypes(Collection<IEventType> eventTypes) {
		// Manage output, make sure that things are in correct order
		List<IEventType> types = new ArrayList<IEventType>();
		types.addAll(eventTypes);
		Collections.sort(types, new Comparator<IEventType>() {
			public int compare(IEventType typeA, IEventType typeB) {
				return typeA.getId().intValue() - typeB.getId().intValue();
			}
		});
		return types;
	}

}
