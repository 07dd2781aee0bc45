package com.lansatra.mc.flightrecorder.spi;

import java.util.Collection;

/**
 * A view of events narrowed to a chosen set of tracks.
 */
public interface ITrackView extends IEventView {
	/**
	 * Set the the tracks that should be included in this view. A null value
	 * will clear the filter.
	 *
	 * @param collection
	 *            a collection of track descriptors or null
	 */
	public void setTracks(Collection<ITrackDescriptor> collection);

	public Collection<ITrackDescriptor> getTracks();
}
