/*
 * Names the preference keys shared by the page and the initializer, plus one value constant;
 * classes that implement this interface use them unqualified.
 */
package com.lansatra.mc.latency.ui.preferences;

public interface PreferenceKeys {
	public static final String SHOW_RANGE_SELECTOR_AT_BOTTOM = "latency.show.range.selector.bottom"; //$NON-NLS-1$

	public static final String USE_LATENCY_PERSPECTIVE = "always.use.latency.perspective"; //$NON-NLS-1$

	/**
	 * A value, not a key: stored under USE_LATENCY_PERSPECTIVE to mean that the user should be
	 * asked.
	 */
	public static final String UNKNOWN = "UNKNOWN"; //$NON-NLS-1$

	public final static String PREF_THRESHOLD = "threshold"; //$NON-NLS-1$

	public final static String TIME_SPAN_START = "filter.time.span.start"; //$NON-NLS-1$

	public final static String TIME_SPAN_END = "filter.time.span.end"; //$NON-NLS-1$

	public final static String PREF_PROBABILITY = "filter.random.probability"; //$NON-NLS-1$

	public final static String PREF_SEED = "filter.random.seed"; //$NON-NLS-1$

	public final static String PREF_EVENT_BEFORE_SHOWING_FILTER_DIALOG = "filter.events.before.showing.filter.dialog"; //$NON-NLS-1$
}
