/*
 * A parser hook that measures a window from the first event it sees. The first call records that
 * event's start plus the epsilon and returns false; later calls return true only for events
 * starting strictly after that point.
 */
package com.lansatra.mc.flightrecorder.internal.parser.synthetic;

import com.lansatra.mc.flightrecorder.internal.parser.binary.Environment;
import com.lansatra.mc.flightrecorder.internal.parser.binary.IEventParserHook;
import com.lansatra.mc.flightrecorder.internal.parser.model.EventTypeDescriptor;
import com.lansatra.mc.flightrecorder.provider.Producer;
import com.lansatra.mc.flightrecorder.spi.IEvent;

final class InitialTimedEventRemover implements IEventParserHook {
	private final long m_nanosEpsilon;
	/**
	 * Long.MAX_VALUE marks that no event has been seen yet. With an epsilon of 1000000000 and a
	 * first start of 5000 the bound is 1000005000: an event starting exactly then gives false, one
	 * a nanosecond later gives true.
	 */
	private long m_validFromTime = Long.MAX_VALUE;

	public InitialTimedEventRemover(long nanosEpsilon) {
		m_nanosEpsilon = nanosEpsilon;
	}

	@Override
	public boolean execute(IEvent e, Environment environment) {
		if (m_validFromTime == Long.MAX_VALUE) {
			m_validFromTime = e.getStartTimestamp() + m_nanosEpsilon;
			return false;
		} else if (e.getStartTimestamp() > m_validFromTime) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only producer id 1 is hooked; nothing happens when no descriptor has typePath.
	 */
	public static void install(Environment environment, Producer producer,
			String typePath, long length) {
		if (producer.getId() != 1) {
			return;
		}
		EventTypeDescriptor etd = environment
				.findFirstEventTypeDescriptor(typePath);
		if (etd == null) {
			return;
		}
		etd.setEventParserHook(new InitialTimedEventRemover(length));
	}
}
