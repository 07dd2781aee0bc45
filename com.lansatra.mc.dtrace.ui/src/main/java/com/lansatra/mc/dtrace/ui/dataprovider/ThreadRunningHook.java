package com.lansatra.mc.dtrace.ui.dataprovider;

import com.lansatra.mc.flightrecorder.internal.model.FLRThread;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IField;

/**
 * Used to notice when threads are running, so that it can get the Java name of the thread using the
 * 'Operating_System/Thread/Running' events.
 * <p>
 * The hook intercepts this event and assigns the name and the start and end timestamps of the event to the
 * FLRThread referenced by the event.
 */
public final class ThreadRunningHook implements IEventParserHook<ParserEnviroment> {
    private static final String THREAD_NAME_FIELD = "threadName";
    private static final String THREAD_ID_FIELD = "thread";

    private final IField m_platformId;
    private final IField m_threadName;

    /**
     * Constructs a new instance. 
     * 
     * @param type the event type to constrain the hook on.
     */
    public ThreadRunningHook(IEventType type) {
        m_platformId = type.getField(THREAD_ID_FIELD);
        m_threadName = type.getField(THREAD_NAME_FIELD);
    }

    /**
     * Updates the thread referenced by the event. No events are produced.
     */ 
    @Override
    public IEvent[] processEvent(IEvent e, ParserEnviroment pe) {
		// If the event type lacks either field, the hook does nothing and no events are produced.
		if (m_platformId == null || m_threadName == null) {
			return EMPTY;
		}
		// The thread field value must be an FLRThread. Events with a null thread are ignored.
		FLRThread thread = (FLRThread) m_platformId.getValue(e);
		if (thread != null) {
			thread.setName((String) m_threadName.getValue(e));
			// Each Running event overwrites the name and both timestamps, so the last processed
			// event for a thread wins.
			thread.setStartTime(e.getStartTimestamp());
			thread.setEndTime(e.getEndTimestamp());
		}
		return EMPTY;
	}
}
