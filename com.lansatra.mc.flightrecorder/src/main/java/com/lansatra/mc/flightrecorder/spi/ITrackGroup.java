package com.lansatra.mc.flightrecorder.spi;

import java.util.Collection;
import java.util.List;

/**
 * A node in the tree of tracks, such as a thread or a thread group.
 */
public interface ITrackGroup {

	public ITrackGroup getParent();

	public String getName();

	public String getIdentifier();

	public String getPath();

	public Collection<? extends ITrackGroup> getGroups();

	/**
	 * @return the child group with the identifier, or null
	 */
	public ITrackGroup getGroup(String identifier);

	public List<ITrackGroup> getAllGroups();

	public Collection<? extends ITrack> getTracks();

	public Collection<ITrack> getAllTracks();

	public Object getProperty(String name);

	public ITimeRange getRange();
}
