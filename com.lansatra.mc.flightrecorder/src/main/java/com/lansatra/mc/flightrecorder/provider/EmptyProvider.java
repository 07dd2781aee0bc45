/*
 * Supplies a repository named "Empty" with a null event filter, built directly without parsing any
 * input.
 */
package com.lansatra.mc.flightrecorder.provider;

import com.lansatra.mc.flightrecorder.spi.IRepository;
import com.lansatra.mc.flightrecorder.spi.Provider;

/**
 * Empty provider implementation.
 */
public final class EmptyProvider extends Provider {
	/**
	 * {@inheritDoc}
	 *
	 * @see com.lansatra.mc.flightrecorder.spi.Provider#createRepository()
	 */
	@Override
	public IRepository createRepository() {
		return new Repository("Empty", null);
	}
}
