/*
 * Holds one recorded event as a time range on a thread, tagged with its EventType, an int that
 * starts as the stack trace id and can later be overwritten with info flags, and a positional
 * array of values. The values line up with the type's value descriptors: getValueObjects pairs
 * them by index, and the thread transition getters read the slots whose indices the type resolved
 * earlier. Events order by start timestamp through compareTo, and a start or end sentinel makes
 * getDuration report Long.MAX_VALUE.
 */
package com.lansatra.jra.model.la;

import com.lansatra.jra.model.JRAThread;
import com.lansatra.jra.model.la.values.IValueDescriptor;
import com.lansatra.jra.model.la.values.ValueObject;
import com.lansatra.jra.model.range.IRange;
import com.lansatra.jra.model.range.Range;

/**
 * <p>Information about an event.
 *
 */
public class Event implements IRange {
    /**
     * Empty singleton array.
     */
    public static final Object[] EMPTY_ARRAY = new Object[0];
    /**
     * setValues stores this when given null, so the values array is then non-null and slot 0 reads
     * as null.
     */
    public static final Object[] ONE_SIZED_ARRAY_WITH_NULL = new Object[1];
    private static int reservedInfoFlags = 0;
    public static Object it;

    /**
     * The event type of this event.
     */
    private final EventType m_eventType;

    private final JRAThread m_thread;
    private final long m_startTime;
    private final long m_endTime;
    private int m_traceIDAndThenInfoFlags;
    private Object[] m_values;
    private StackTrace m_stackTrace;
    private Object m_userData;
    private Object m_index;

    /**
     * <p>Construct an Event.
     *
     * @param eventType
     * @param thread
     * @param startTime
     * @param endTime
     * @param stackId
     * @param index
     */
    public Event(EventType eventType, JRAThread thread, long startTime, long endTime, long stackId, int index) {
        assert (eventType != null);
        assert (startTime <= endTime);
        assert (index >= 0);
        m_thread = thread;
        m_startTime = startTime;
        m_endTime = endTime;
        m_eventType = eventType;
        // The stack id is narrowed to int and kept in the same field that getInfoFlags returns; a
        // later setInfoFlags call overwrites it, so for stackId 7 getInfoFlags yields 7 until
        // then.
        m_traceIDAndThenInfoFlags = (int) stackId;
        m_index = new Integer(index);
    }

    /**
     * @return Returns the eventType.
     */
    public EventType getEventType() {
        return m_eventType;
    }

    /**
     * @return Returns the thread.
     */
    public JRAThread getThread() {
        return m_thread;
    }

    public Object[] getValues() {
        return m_values;
    }

    /**
     * Builds one ValueObject per descriptor of the event type, pairing descriptor n with value n;
     * with no values set the result is empty, and values must hold at least as many entries as
     * there are descriptors.
     */
    public ValueObject[] getValueObjects() {
        Object[] values = getValues();
        if (values == null) {
            return new ValueObject[0];
        }
        IValueDescriptor[] descriptors = getEventType().getValueDescriptor();
        ValueObject[] result = new ValueObject[descriptors.length];
        for (int n = 0; n < descriptors.length; n++) {
            result[n] = new ValueObject(descriptors[n], values[n]);

        }
        return result;
    }

    public void addValues(Object[] addedValues) {
        // The first array is adopted as is, not copied; later calls copy old and new into a fresh
        // array, so [a, b] plus [c] gives [a, b, c].
        if (m_values == null) {
            m_values = addedValues;
            return;
        }
        Object[] theValues = getValues();
        Object[] newValues = new Object[theValues.length + addedValues.length];
        System.arraycopy(theValues, 0, newValues, 0, theValues.length);
        System.arraycopy(addedValues, 0, newValues, theValues.length, addedValues.length);
        m_values = newValues;

    }

    public void addValue(Object value) {
        addValues(new Object[]{value});
    }

    public StackTrace getStackTrace() {
        return m_stackTrace;
    }

    /**
     * Sets the stack trace.
     *
     * @param trace
     */
    public void setStackTrace(StackTrace trace) {
        m_stackTrace = trace;
    }

    /**
     * @return the reserved info flags.
     */
    public static int getReservedInfoFlags() {
        return reservedInfoFlags;
    }

    /**
     * Sets the reserved flags. Note that if flags are set here, some stack traces might not work!
     */
    public static void setReservedInfoFlags(int reservedInfoFlags) {
        Event.reservedInfoFlags = reservedInfoFlags;
    }

    public int getInfoFlags() {
        return m_traceIDAndThenInfoFlags;
    }

    public void setInfoFlags(int infoFlags) {
        m_traceIDAndThenInfoFlags = infoFlags;
    }

    public Object getIndex() {
        return m_index;
    }

    public long getEndTimestamp() {
        return m_endTime;
    }

    public long getStartTimestamp() {
        return m_startTime;
    }

    public int compareTo(Object range) {
        final IRange thatRange = (IRange) range;
        // Only the sign of the start difference is used: starts 10 and 7 give 1, and equal starts
        // give 0 whatever the end times.
        if (thatRange.getStartTimestamp() == getStartTimestamp()) return 0;
        return getStartTimestamp() - thatRange.getStartTimestamp() > 0 ? 1 : -1;
    }

    public long getDuration() {
    	if(m_startTime == Long.MIN_VALUE>>1){
    		// catch when start time is not available and defaulted to a sentinel value.
    		return Long.MAX_VALUE;
    	}
    	if(m_endTime == Long.MAX_VALUE>>1){
    		// catch when end time is not available and defaulted to a sentinel value.
    		return Long.MAX_VALUE;
    	}
        // With both bounds known the duration is the plain difference, e.g. 100 to 250 gives 150.
        return m_endTime - m_startTime;
    }

    public String toStrng() {
        return Range.formatRange(this);
    }

    public String toString() {
        return toStrng();
    }

    public void setUserData(Object userData) {
        m_userData = userData;
    }

    public Object getUserData() {
        return m_userData;
    }

    public long getDuration(IRange cropRange) {
        return Range.getDuration(cropRange, this);
    }

    public Object getThreadTransitionFrom() {
        final int i = m_eventType.getTransitionFromIndex();
        if (i >= 0) {
            // The index comes from EventType.setUpTranstionIndex; it stays -1 when no descriptor
            // matched the transition name, and the result is then null.
            return getValues()[i];
        }
        return null;
    }

    public void setValues(Object[] values) {
        if (values == null) {
            m_values = ONE_SIZED_ARRAY_WITH_NULL;
        } else {
            m_values = values;
        }
    }

    public Object getThreadTransitionTo() {
        final int i = m_eventType.getTransitionToIndex();
        if (i >= 0) {
            return getValues()[i];
        }
        return null;
    }


}
