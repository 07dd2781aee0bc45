/*
 * Records thread start and end times from thread lifetime events in a JRockit recording. install
 * attaches a hook to the first event type found at a path, for the JRockit producer only. During
 * parsing, execute takes each event's "thread" value and stores the event's start timestamp, as
 * that thread's start or end time, on its track and in the "Thread" factory.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic;

import com.lansatra.mc.flightrecorder.api.Event;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.Environment;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.EventTypeDescriptor;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.JRockitGlobalRepository;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.JRockitTrackDescriptor;
import com.lansatra.mc.flightrecorder.internal.api.factories.FLRThread;
import com.lansatra.mc.flightrecorder.internal.api.factories.OSThreadFactory;
import com.lansatra.mc.flightrecorder.spi.IProducer;
import com.lansatra.mc.flightrecorder.spi.ITrackRepository;

public final class ThreadLifetimeHook implements IEventParserHook {
	
	/**
	 * True for a start hook, false for an end hook; both read the event's start timestamp, and
	 * only the setters called differ.
	 */
	private final boolean m_start;

	public ThreadLifetimeHook(boolean start) {
		m_start = start;
	}

	@Override
	public boolean execute(Event event, Environment environment, ITrackRepository trackRepository) {
		// The casts require an OSThreadFactory and a JRockitGlobalRepository; a missing factory or
		// thread skips the update, but true is still returned.
		OSThreadFactory f = (OSThreadFactory)environment.getFactory("Thread");
		if (f != null) {
			FLRThread thread = (FLRThread)event.getValue("thread");
			if (thread != null) {
				JRockitTrackDescriptor jtd = ((JRockitGlobalRepository)trackRepository).getThreadTrack(thread);
				if (m_start) {
					jtd.setStartTime(event.getStartTimestamp());
					f.setStartTime(thread, event.getStartTimestamp());
				} else {
					jtd.setEndTime(event.getStartTimestamp());
					f.setEndTime(thread, event.getStartTimestamp());
				}
			}
		}
		return true;
	}

	public static void install(Environment environment, IProducer producer, String typePath, boolean start) {
		if (producer.getId() != Synthetics.JROCKIT_PRODUCER_ID) {
			return;
		}
		EventTypeDescriptor etd = environment.findFirstEventTypeDescriptor(typePath);
		if (etd != null) {
			etd.setEventParserHook(new ThreadLifetimeHook(start));
		}
	}
}
