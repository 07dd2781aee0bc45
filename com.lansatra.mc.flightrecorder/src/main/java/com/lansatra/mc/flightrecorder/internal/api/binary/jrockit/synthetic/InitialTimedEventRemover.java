package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic;

import com.lansatra.mc.flightrecorder.api.Event;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.Environment;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.EventTypeDescriptor;
import com.lansatra.mc.flightrecorder.spi.IProducer;
import com.lansatra.mc.flightrecorder.spi.ITrackRepository;

/**
 * Utility class that removes events that have happened too early.
 * 
 */
public final class InitialTimedEventRemover implements IEventParserHook {
		
	private final long m_nanosEpsilon;
	/**
	 * Long.MAX_VALUE marks that no event has been seen yet.
	 */
	private long valid_after_time = Long.MAX_VALUE;
	
	public InitialTimedEventRemover(long nanosEpsilon) {
		m_nanosEpsilon = nanosEpsilon;
	}

	/**
	 * The first event fixes the window end at its start plus the epsilon and returns false. Later
	 * events return true only if they start strictly after that end. Example: first start 1000,
	 * epsilon 500; a start of 1500 gives false, 1501 gives true.
	 */
	public boolean execute(Event e, Environment environment, ITrackRepository trackRepository) {
		if (valid_after_time == Long.MAX_VALUE) {
			valid_after_time = e.getStartTimestamp() + m_nanosEpsilon;
			return false;
		}
		if (e.getStartTimestamp() > valid_after_time) {
			return true;
		} 
		return false;
	}

	/**
	 * Add the hook.
	 * 
	 * @param environment
	 *            the environment to get the event type descriptor from
	 * @param producer
	 *            the producer to validate
	 * @param typePath
	 *            the path to the type that should be hooked into
	 * @param length
	 *            the number of nanos from first timestamp to still ignore
	 */
	public static void install(Environment environment, IProducer producer, String typePath, long length) {
		// Only producer id 1 is hooked. If no descriptor matches the path, nothing is installed.
		if (producer.getId() == 1) {
			EventTypeDescriptor etd = environment.findFirstEventTypeDescriptor(typePath);
			if (etd != null) {
				etd.setEventParserHook(new InitialTimedEventRemover(length));
			}
		}
	}
}
