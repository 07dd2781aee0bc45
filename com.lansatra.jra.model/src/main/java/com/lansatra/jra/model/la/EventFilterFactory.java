package com.lansatra.jra.model.la;

import com.lansatra.jra.model.JRAThread;
import com.lansatra.jra.model.range.IRange;
import com.lansatra.jra.model.range.IRangeFilter;

import java.util.Random;

/**
 * <p>Factory for EventFilters. 
 */
public class EventFilterFactory {

    /**
     * Control what events to filter.
     *
     */
    private static final class ThresholdFilter implements EventFilter {
        private final long m_threshold;

        /**
         * Only keep events longer then threshold.
         * 
         * @param threshold
         */
        public ThresholdFilter(long threshold) {
            m_threshold = threshold;
        }

        public boolean accept(Event event) {
            // Strictly greater: an event lasting exactly the threshold is rejected. An unknown
            // duration (Long.MAX_VALUE) passes any smaller threshold.
            if (event.getDuration() > m_threshold) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Keep events picked at random with the given probability.
     *
     */
    private static final class RandomFilter implements EventFilter {

        private final Random m_randomGenerator;
        private final int m_probability;

        public RandomFilter(double probability, long seed) {
            this.m_randomGenerator = new Random(seed);
            // Probability scaled to millionths and rounded, e.g. 0.25 gives 250000. 1.0 gives
            // 1000000 and keeps everything, and 0 keeps nothing.
            this.m_probability = (int) (1000000 * probability + 0.5);
        }

        public boolean accept(Event event) {
            // With a fixed seed, the same events in the same order give the same picks on every
            // run.
            if (m_randomGenerator.nextInt(1000000) < m_probability) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Control what events to filter.
     */
    private static final class TimeSpanFilter implements EventFilter {
        private final IRange m_range;

        /**
         * Keep events inside range
         * @param range
         */
        public TimeSpanFilter(IRange range) {
            this.m_range = range;
        }


        public boolean accept(Event event) {
            // Keeps only events lying wholly inside the range, with both bounds inclusive. An
            // event overlapping an edge is rejected.
            if (event.getStartTimestamp() >= m_range.getStartTimestamp()
                            && event.getEndTimestamp() <= m_range.getEndTimestamp()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Class used to mark JRAThread class.
     * @see EventTypeFilter for details.
     */
    private static final class EventThreadFilter implements EventFilter {
        private final Object m_acceptObject = new Object();
        private final boolean m_acceptUnknown;

        public EventThreadFilter(JRAThread[] acceptThreads, boolean acceptUnknown) {
            for (int n = 0; n < acceptThreads.length; n++) {
                // Marks each accepted thread through its shared temporary user data. Building
                // another thread filter over the same threads overwrites the mark, and this filter
                // then stops accepting them.
                acceptThreads[n].setTempUserdata(m_acceptObject);
            }
            m_acceptUnknown = acceptUnknown;
        }

        public boolean accept(Event event) {
            final JRAThread thread = event.getThread();
            if (thread == null) {
                return m_acceptUnknown;
            }
            // Identity check against this filter's private marker; no other object can match it.
            if (thread.getTempUserdata() == m_acceptObject) {
                return true;
            }
            return false;
        }

    }

    /**
     * Filter criteria for Events using EventTypes.
     * Accepted EventType objects are marked through their temporary user data.
     */
    private static final class EventTypeFilter implements EventFilter {

        private final Object m_filterObject = new Object();
        private final Object m_acceptDescriptionObject;

        public EventTypeFilter(EventType[] keepEventTypes, boolean acceptUnknown) {
            for (int n = 0; n < keepEventTypes.length; n++) {
                // Same marking scheme as the thread filter. A later type filter over the same
                // types takes the marks away from this one.
                keepEventTypes[n].setTempUserdata(m_filterObject);
            }
            if (acceptUnknown) {
                // Matches by reference. Types whose description was never set still hold this
                // exact String, so they pass.
                m_acceptDescriptionObject = EventType.UNDEFINED_EVENT_DESCRIPTION;
            } else {
                // A fresh Object equals no description, so only marked types are accepted.
                m_acceptDescriptionObject = new Object();
            }
        }

        public boolean accept(Event event) {
            final EventType eventType = event.getEventType();
            if ((eventType.getTempUserdata() == m_filterObject)
                            || eventType.getDescription() == m_acceptDescriptionObject) {
                return true;
            }
            return false;
        }
    }

    /**
     * Use a few filters.
     */
    private static final class CompositeFilter implements EventFilter {

        private final EventFilter[] m_childrenFilter;

        CompositeFilter(EventFilter[] childrenFilter) {
            m_childrenFilter = childrenFilter;
        }

        public boolean accept(Event event) {
            for (int n = 0; n < m_childrenFilter.length; n++) {
                final EventFilter child = m_childrenFilter[n];
                // OR of the children, stopping at the first that accepts. An empty array rejects
                // every event.
                if (child.accept(event)) {
                    return true;
                }
            }
            return false;
        }

    }

    /**
     * <p>Create a new filter
     * @param threshold Rejecting events shorter or equal to threshold
     * @return filter implementation.
     */
    public static EventFilter createThresholdFilter(long threshold) {
        return new ThresholdFilter(threshold);
    }

    /**
     * <p>Create a filter that remove all events outside the filter span.
     * @param range One unit of time.
     * @return accept events inside range.
     */
    public static EventFilter createTimeFilter(IRange range) {
        return new TimeSpanFilter(range);
    }

    /**
     * Create a new filter accepting selected event types.
     *
     * @param acceptventTypes
     */
    public static EventFilter createEventTypeFilter(EventType[] acceptventTypes, boolean acceptUnknown) {
        return new EventTypeFilter(acceptventTypes, acceptUnknown);
    }

    /**
     * Create a new filter accepting selected threads.
     *
     * @param acceptThreads
     */
    public static EventFilter createThreadFilter(JRAThread[] acceptThreads, boolean acceptNullThreads) {
        return new EventThreadFilter(acceptThreads, acceptNullThreads);
    }

    /**
     * @param children An array of filters.
     * @return A filter OR:ing together the results of the child filters.
     */
    public static EventFilter createCompositeFilter(EventFilter[] children) {
        return new CompositeFilter(children);
    }

    /**
     * Adapter from EventFilter to IRangeFilter.
     *
     * @param filter
     */
    public static IRangeFilter createRangeFilter(final EventFilter filter) {
        return new IRangeFilter() {

            public boolean accept(IRange range) {
                // Only Event ranges may be passed; any other IRange fails the cast.
                return filter.accept((Event) range);
            }

        };
    }

    /**
     * Adapter from IRangeFilter to EventFilter.
     *
     * @param filter
     */
    public static EventFilter createEventFilter(final IRangeFilter filter) {
        return new EventFilter() {

            public boolean accept(Event event) {
                return filter.accept(event);
            }

        };
    }

    public static EventFilter createRandomFilter(double probability, int seed) {
        // The int seed widens to long for Random.
        return new RandomFilter(probability, seed);
    }


}
