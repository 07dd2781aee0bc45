package com.lansatra.mc.flightrecorder.spi;

import java.util.List;

/**
 * The values of fields of the events in a view, in the order of the events.
 */
public interface IValues<T> extends Iterable<T> {

	/**
	 * Chooses the fields whose values are iterated. Each attribute is
	 * <code>&lt;event type path&gt;#&lt;field identifier&gt;</code>, e.g.
	 * <code>java/monitor_wait#(startTime)</code>. An event of a named type gives one value per
	 * attribute that names its type, null where the type has no such field.
	 */
	public void setAttribute(List<String> attributes);
}
