package com.lansatra.mc.flightrecorder.util;

import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventFilter;

/**
 * Accepts every event. Iterations compare with the shared instance to skip filtering.
 */
public final class AlwaysTrueFilter implements IEventFilter {
	private static final AlwaysTrueFilter INSTANCE = new AlwaysTrueFilter();

	private AlwaysTrueFilter() {
	}

	public static AlwaysTrueFilter getInstance() {
		return INSTANCE;
	}

	public boolean accept(IEvent event) {
		return true;
	}
}
