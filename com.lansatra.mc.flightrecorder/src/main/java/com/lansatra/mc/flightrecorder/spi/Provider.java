/*
 * Base for repository providers, holding the progress monitor and event filter that subclasses
 * read. The monitor defaults to a PrintStreamProgressMonitor, so output goes to standard output
 * unless replaced. The filter stays null until set.
 */
package com.lansatra.mc.flightrecorder.spi;

import com.lansatra.mc.flightrecorder.util.PrintStreamProgressMonitor;

public abstract class Provider {

	private IProgressMonitor m_progressMonitor = new PrintStreamProgressMonitor();
	private IEventFilter m_filter;
	
	abstract public IRepository createRepository();
	
	public final IProgressMonitor getProgressMonitor() {
		return m_progressMonitor;
	}


	public final void setFilter(IEventFilter filter) {
		m_filter = filter;		
	}

	public final IEventFilter getFilter() {
		return m_filter;
	}
	
	public final void setProgressMonitor(IProgressMonitor progressMonitor) {
		this.m_progressMonitor = progressMonitor;		
	}	
}
