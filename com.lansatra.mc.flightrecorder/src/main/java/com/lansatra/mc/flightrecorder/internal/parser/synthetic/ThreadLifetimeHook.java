/*
 * Records the start or end time of a thread each time a matching event is parsed, writing it both
 * to the thread's track group and through the thread factory. install attaches one hook per
 * direction to the first event type found at a given path, and only for producer id 1. execute
 * reads the event thread value, skips the event when there is no "Thread" factory or no thread,
 * and returns true every time.
 */
package com.lansatra.mc.flightrecorder.internal.parser.synthetic;

import com.lansatra.mc.flightrecorder.internal.model.FLRThread;
import com.lansatra.mc.flightrecorder.internal.parser.binary.Environment;
import com.lansatra.mc.flightrecorder.internal.parser.binary.IEventParserHook;
import com.lansatra.mc.flightrecorder.internal.parser.binary.TrackMapper;
import com.lansatra.mc.flightrecorder.internal.parser.binary.factories.OSThreadFactory;
import com.lansatra.mc.flightrecorder.internal.parser.model.EventTypeDescriptor;
import com.lansatra.mc.flightrecorder.provider.Producer;
import com.lansatra.mc.flightrecorder.provider.TrackGroup;
import com.lansatra.mc.flightrecorder.spi.IEvent;

/**
 * A simple event hook that keeps track of the lifetime of a thread, and stores that information
 * both in the track and in an associated thread, if one can be found.
 */
final class ThreadLifetimeHook implements IEventParserHook {

	/**
	 * True records the event's start timestamp as the thread start, false records its end
	 * timestamp as the thread end.
	 */
	private final boolean m_start;

	public ThreadLifetimeHook(boolean start) {
		m_start = start;
	}

	public boolean execute(IEvent event, Environment environment) {
		TrackMapper trackMapper = environment.getTrackMapper();
		OSThreadFactory threadFactory = (OSThreadFactory) environment.getFactory("Thread"); //$NON-NLS-1$
		if (threadFactory != null) {
			// The cast relies on the event thread value being an FLRThread.
			FLRThread thread = (FLRThread) event.getValue(Synthetics.EVENT_THREAD_ID);
			if (thread != null) {
				TrackGroup threadTrackGroup = trackMapper.getThreadTrackGroup(thread);
				if (m_start) {
					threadTrackGroup.setStartTime(event.getStartTimestamp());
					threadFactory.setStartTime(thread, event.getStartTimestamp());
				} else {
					threadTrackGroup.setEndTime(event.getEndTimestamp());
					threadFactory.setEndTime(thread, event.getEndTimestamp());
				}
			}
		}
		return true;
	}

	/**
	 * Does nothing for other producers or when no event type has the given path.
	 */
	public static void install(Environment environment, Producer producer, String typePath, boolean start) {
		if (producer.getId() == Synthetics.JROCKIT_PRODUCER_ID) {
			EventTypeDescriptor descriptor = environment.findFirstEventTypeDescriptor(typePath);
			if (descriptor != null) {
				descriptor.setEventParserHook(new ThreadLifetimeHook(start));
			}
		}
	}
}
