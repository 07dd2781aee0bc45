/*
 * Decides whether thread groups, threads, garbage collectors, level instances and events are
 * shown. A container is visible when any of its level instances is. A level instance is visible
 * when some event type of its level type is visible and has events, and one of the instance's own
 * events has a visible type; in workset-only mode that event must also be in the workset.
 * Level-instance results are memoized, so callers must clearCache after changing visibility or the
 * workset flag. As a range filter, it applies the event rule to each range, which must be an
 * Event.
 */
package com.lansatra.mc.latency.ui.uimodel;

import com.lansatra.jra.model.la.Event;
import com.lansatra.jra.model.range.IRange;
import com.lansatra.jra.model.range.IRangeFilter;
import com.lansatra.mc.latency.ui.common.WorksetHelper;

import java.util.HashMap;
import java.util.Iterator;

public class VisibilityVisitor implements IVisitor, IRangeFilter {
	/**
	 * Caches level-instance visibility, keyed by UILevelInstance, with an initial capacity of 501.
	 */
	private final HashMap m_lookup = new HashMap(501);
	private boolean m_showOnlyWorkSet;

	public VisibilityVisitor() {

	}

	public boolean visit(UIThreadGroup uiThreadGroup) {
		for (Iterator it = uiThreadGroup.getThreads().iterator(); it.hasNext();) {
			// Stops at the first visible thread, so later threads are not visited or cached.
			if (visit((UIThread) it.next())) {
				return true;
			}
		}
		return false;
	}

	public boolean visit(UIThread uiTHread) {
		for (Iterator it = uiTHread.getLevelInstances().iterator(); it.hasNext();) {
			if (visit((UILevelInstance) it.next())) {
				return true;
			}
		}
		return false;
	}

	public boolean visit(UILevelInstance uiLevellInstance) {
		Boolean b = getLookupVisibility(uiLevellInstance);
		// On a cache miss the result is computed and stored, so each instance is evaluated once
		// until clearCache.
		if (b == null) {
			boolean v = calcLevelVisibility(uiLevellInstance);
			setLookupVisibilty(uiLevellInstance, v);
			return v;
		} else {
			return b.booleanValue();
		}
	}

	public boolean visit(UIGarbageCollector uiGarabage) {
		for (Iterator it = uiGarabage.getLevelInstances().iterator(); it.hasNext();) {
			if (visit((UILevelInstance) it.next())) {
				return true;
			}
		}
		return false;
	}

	public boolean visit(Event event) {
		// The event type's user data must be a UIEventType, otherwise the cast fails.
		if (((UIEventType) event.getEventType().getUserData()).isVisible()) {
			if (m_showOnlyWorkSet) {
				if (!WorksetHelper.isPartOfWorkSet(event)) {
					return false;
				}
			}

			return true;
		}
		return false;
	}

	public Boolean getLookupVisibility(Object object) {
		return (Boolean) m_lookup.get(object);
	}

	private void setLookupVisibilty(Object o, boolean b) {
		m_lookup.put(o, Boolean.valueOf(b));
	}

	private boolean calcLevelVisibility(UILevelInstance uiLevellInstance) {

		for (Iterator typeIterator = uiLevellInstance.getLevelType().getEventTypes().iterator(); typeIterator.hasNext(); ) {
			UIEventType type = (UIEventType) typeIterator.next();
			// The first visible type that has events decides the result. From there, every event
			// in the instance is scanned, whatever its type.
			if (type.isVisible() && type.getEventType().getEventCount() > 0) {

				if (m_showOnlyWorkSet) {
					for (Iterator eventIt = uiLevellInstance.getRangeHolder().iterator(); eventIt.hasNext();) {
						Event event = (Event) eventIt.next();
						if (((UIEventType) event.getEventType().getUserData()).isVisible() && WorksetHelper.isPartOfWorkSet(event)) {
							return true;
						}
					}
					return false;
				} else {
					for (Iterator eventIt = uiLevellInstance.getRangeHolder().iterator(); eventIt.hasNext();) {
						Event event = (Event) eventIt.next();
						if (((UIEventType) event.getEventType().getUserData()).isVisible()) {
							return true;
						}
					}
					return false;

				}
			}
		}
		return false;
	}

	/**
	 * Does not clear the cache, so earlier results stay until clearCache is called.
	 */
	public void setShowOnlyWorkSet(boolean showOnlyWorkSet) {
		m_showOnlyWorkSet = showOnlyWorkSet;
	}

	public boolean getShowOnlyWorkSet() {
		return m_showOnlyWorkSet;
	}

	public void clearCache() {
		m_lookup.clear();
	}

	public final boolean accept(IRange range) {
		// Casts the range, so any range that is not an Event throws ClassCastException.
		return visit((Event) range);
	}

	public boolean isShowOnlyWorkSet() {
		return m_showOnlyWorkSet;
	}
}
