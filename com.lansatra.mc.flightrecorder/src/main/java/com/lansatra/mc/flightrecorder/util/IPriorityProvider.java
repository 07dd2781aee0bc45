/*
 * Maps an object to a long priority, with shared providers that rank ranges by start or by end
 * timestamp.
 */
package com.lansatra.mc.flightrecorder.util;

import com.lansatra.mc.flightrecorder.spi.IRange;

public interface IPriorityProvider<Type> {
	long getPriority(Type object);

	/**
	 * Shared stateless instances, so callers can reuse one provider for many iterators, as
	 * PriorityIterator's second constructor does.
	 */
	public final static IPriorityProvider.OrderByStartTime ORDER_BY_START_TIME = new IPriorityProvider.OrderByStartTime();
	public final static IPriorityProvider.OrderByEndTime ORDER_BY_END_TIME = new IPriorityProvider.OrderByEndTime();

	final static class OrderByStartTime implements IPriorityProvider<IRange> {
		public long getPriority(IRange object) {
			return object.getStartTimestamp();
		}
	}

	final static class OrderByEndTime implements IPriorityProvider<IRange> {
		public long getPriority(IRange object) {
			return object.getEndTimestamp();
		}
	}

}
