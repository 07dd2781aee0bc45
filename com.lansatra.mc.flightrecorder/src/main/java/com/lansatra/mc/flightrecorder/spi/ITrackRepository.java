/*
 * Lists the top-level and all track descriptors, resolves a descriptor to its track, and yields
 * events either in order or for a given range.
 */
package com.lansatra.mc.flightrecorder.spi;

import java.util.Collection;
import java.util.Iterator;

public interface ITrackRepository {

	public Collection<ITrackDescriptor> getTrackDescriptors();

	public Collection<ITrackDescriptor> getAllTrackDescriptors();

	public ITrack getTrack(ITrackDescriptor trackDescriptor);

	public Iterator<IEvent> inOrderIteror();
	
	public Iterator<IEvent> brokenIterator(IRange range);

}
