package com.lansatra.mc.flightrecorder.spi;

/**
 * The events of a repository, in start time order.
 */
public interface IView extends Iterable<IEvent> {

	/**
	 * @return the values of chosen fields of the events in this view
	 */
	public IValues<Object> getValues();
}
