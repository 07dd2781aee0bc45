/*
 * Source of events that hands out an event iterator, event type and track repositories and the
 * overall time range. It also takes a progress monitor and can be flushed and disposed.
 */
package com.lansatra.mc.flightrecorder.spi;

import com.lansatra.mc.flightrecorder.api.ProgressMonitor;

import java.util.Iterator;

public interface IEventProvider {
	public void setProgressMonitor(ProgressMonitor progressMonitor);
	
	public void dispose();
	
	public Iterator<IEvent> createEventIterator();
	
	public IEventTypeRepository createEventTypeRepository();
	
	public ITrackRepository getTrackRepository();
	
	public IRange getRange();
	
	void flush();
}
