package com.lansatra.mc.console.ui.threads.support;

import javax.management.openmbean.CompositeData;

/**
 * A monitor (java.lang.management.MonitorInfo as composite data) held by a thread.
 */
public class MonitorInfoCompositeSupport extends CompositeSupport {

	public MonitorInfoCompositeSupport(CompositeData compositeData) {
		super(compositeData);
	}

	public String getClassName() {
		return getString("className"); //$NON-NLS-1$
	}
}
