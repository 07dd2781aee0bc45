/*
 * Collects the events reached from thread groups, threads or the garbage collector, going down
 * through their level instances to the events in m_range. Each container visit passes every child
 * on and returns true if any child added an event. An event is added only when m_rangeFilter
 * accepts it. The list grows across visits until clear is called, and getSelection returns the
 * list itself rather than a copy.
 */
package com.lansatra.mc.latency.ui.uimodel;

import com.lansatra.jra.model.la.Event;
import com.lansatra.jra.model.range.IRange;
import com.lansatra.jra.model.range.IRangeFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SelectionVisitor implements IVisitor {

	private final IRange m_range;

	private final IRangeFilter m_rangeFilter;

	/**
	 * Raw list shared by all visits; 1000 is only its initial capacity.
	 */
	private final ArrayList m_selection = new ArrayList(1000);

	public SelectionVisitor(IRange range, IRangeFilter rangeFilter) {
		m_range = range;
		m_rangeFilter = rangeFilter;
	}

	public boolean visit(UIThreadGroup uiThreadGroup) {
		boolean result = false;
		for (Iterator it = uiThreadGroup.getThreads().iterator(); it.hasNext();) {
			// The loop keeps going after a hit, so every thread is walked and all matching events
			// are gathered.
			if (visit((UIThread) it.next())) {
				result = true;
			}
		}
		return result;
	}

	public boolean visit(UIThread uiTHread) {
		boolean result = false;
		for (Iterator it = uiTHread.getLevelInstances().iterator(); it.hasNext();) {
			if (visit((UILevelInstance) it.next())) {
				result = true;
			}
		}
		return result;
	}

	public boolean visit(UILevelInstance uiLevelInstance) {
		boolean result = false;
		// The range holder iterator gets the same filter and range, and visit(Event) then checks
		// the filter once more before adding.
		for (Iterator it = uiLevelInstance.getRangeHolder().iterator(m_rangeFilter, m_range); it.hasNext();) {
			if (visit((Event) it.next())) {
				result = true;
			}
		}
		return result;
	}

	public boolean visit(UIGarbageCollector uiGarbageCollector) {
		boolean result = false;
		for (Iterator it = uiGarbageCollector.getLevelInstances().iterator(); it.hasNext();) {
			if (visit((UILevelInstance) it.next())) {
				result = true;
			}
		}
		return result;
	}

	public boolean visit(Event event) {
		if (m_rangeFilter.accept(event)) {
			m_selection.add(event);
			return true;
		}
		return false;
	}

	public void clear() {
		m_selection.clear();
	}

	public List getSelection() {
		return m_selection;
	}
}
