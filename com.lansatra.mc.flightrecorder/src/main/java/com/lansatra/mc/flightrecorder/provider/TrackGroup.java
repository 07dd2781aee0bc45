/*
 * Forms a node in a tree of track groups, each holding named child groups, named tracks, free-form
 * properties and a time range. Child groups and tracks are created on first request through
 * getSubGroup and getTrack and reused afterwards, while getGroup only looks them up. Paths join
 * identifiers from the root downward with slashes.
 */
package com.lansatra.mc.flightrecorder.provider;

import com.lansatra.mc.flightrecorder.spi.ITimeRange;
import com.lansatra.mc.flightrecorder.spi.ITrack;
import com.lansatra.mc.flightrecorder.spi.ITrackGroup;
import com.lansatra.mc.flightrecorder.util.TimeRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackGroup implements ITrackGroup {

	private final TrackGroup m_parent;

	private final Map<String, TrackGroup> trackGroups = new HashMap<String, TrackGroup>();
	private final Map<String, Track> tracks = new HashMap<String, Track>();
	private String m_name; 
	private String m_identifier;
	private final Map<String, Object> m_properties = new HashMap<String, Object>();
	/**
	 * The group covers the infinite range until setRange is called.
	 */
	private ITimeRange m_range = TimeRange.INFINITE_RANGE;

	public TrackGroup(TrackGroup parent, String name) {
		this.m_parent = parent;
		// The identifier stays fixed from construction, while setName changes only the display
		// name, so getPath and the key in the parent's map are unaffected by renaming.
		this.m_identifier = name;
		this.m_name = name;
	}

	public ITrackGroup getParent() {
		return m_parent;
	}

	public String getName() {
		return m_name;
	}

	public Collection<? extends ITrackGroup> getGroups() {
		// This is a live view of the child map, so groups added later appear in it.
		return trackGroups.values();
	}

	public void setName(String name) {
		m_name = name;
	}

	public Collection<? extends ITrack> getTracks() {
		return tracks.values();
	}

	/**
	 * Collects depth-first, putting the tracks of subgroups (recursively) before this group's own
	 * tracks, into a new list on each call.
	 */
	public Collection<ITrack> getAllTracks() {
		Collection<ITrack> allChildren = new ArrayList<ITrack>();
		for (ITrackGroup grp : getGroups()) {
			allChildren.addAll(grp.getAllTracks());
		}
		allChildren.addAll(getTracks());
		return allChildren;
	}
	
	public String getIdentifier() {
		return m_identifier;
	}


	public TrackGroup getSubGroup(String name) {
		TrackGroup group = trackGroups.get(name);
		if (group == null) {
			// The new group gets this group as its parent and is stored under the requested name,
			// so later calls with that name return it.
			group = new TrackGroup(this, name);
			trackGroups.put(name, group);
		}
		return group;

	}

	public Track getTrack(String trackId) {
		Track track = tracks.get(trackId);
		if (track == null) {
			track = new Track(trackId);
			tracks.put(trackId, track);
		}
		return track;
	}

	public ITrackGroup getGroup(String name) {
		// Unlike getSubGroup, this returns null for an unknown name and creates nothing.
		return trackGroups.get(name);
	}

	public Object getProperty(String name) {
		return m_properties.get(name);
	}

	/**
	 * Returns all transitive subgroups.
	 */
	public List<ITrackGroup> getAllGroups() {
		// The result holds every descendant but not this group itself, in pre-order, so each group
		// comes before its own descendants.
		List<ITrackGroup> children = new ArrayList<ITrackGroup>();
		children.addAll(getSubGroups());
		return children;
	}

	private List<TrackGroup> getSubGroups() {
		List<TrackGroup> children = new ArrayList<TrackGroup>();
		for (TrackGroup g : trackGroups.values()) {
			children.add(g);
			// Recursing after adding g places g directly ahead of its whole subtree.
			children.addAll(g.getSubGroups());
		}
		return children;
	}

	public void setProperty(String name, Object value) {
		m_properties.put(name, value);
	}

	public ITimeRange getRange() {
		return m_range;
	}

	public void setRange(ITimeRange range) {
		m_range = range;
	}

	public String getPath() {
		final String path = getIdentifier();
		ITrackGroup parent = getParent();
		if (parent != null) {
			// For example, a root "a" with child "b" gives the path "a/b", while a root has no
			// parent and returns just its own identifier.
			return parent.getPath() + "/" + path;
		} else {
			return path;
		}
	}
}
