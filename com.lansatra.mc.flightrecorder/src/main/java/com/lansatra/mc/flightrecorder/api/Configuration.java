/*
 * Plain mutable holder implementing IConfiguration. Each getter returns exactly the reference last
 * passed to its setter, with no validation.
 */
package com.lansatra.mc.flightrecorder.api;

import com.lansatra.mc.flightrecorder.spi.IConfiguration;
import com.lansatra.mc.flightrecorder.spi.IEventProvider;

/**
 * Holds the event provider, progress monitor and time format; each stays null until its setter is
 * called.
 */
public class Configuration  implements IConfiguration{
	
	private IEventProvider m_eventProvider;
	private ProgressMonitor m_progressMonitor;
	private TIMEFORMAT m_timeFormat;
	

	public TIMEFORMAT getTimeFormat() {
		return m_timeFormat;
	}

	/**
	 * Passing null sets the format back to null.
	 */
	public void setTimeFormat(TIMEFORMAT format) {
		m_timeFormat = format;
	}

	public void setEventProvider(IEventProvider iEventProvider) {
		m_eventProvider = iEventProvider;		
	}

	public IEventProvider getEventProvider() {
		return m_eventProvider;
	}

	public void setProgressMonitor(ProgressMonitor monitor) {
		m_progressMonitor = monitor;		
	}

	public ProgressMonitor getProgressMonitor() {
		return m_progressMonitor;
	}

}
