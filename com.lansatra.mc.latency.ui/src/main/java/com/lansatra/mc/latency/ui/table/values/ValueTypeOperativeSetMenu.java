package com.lansatra.mc.latency.ui.table.values;

import com.lansatra.jra.model.range.IRangeFilter;
import com.lansatra.mc.latency.ui.common.OperativeSetMenu;
import com.lansatra.mc.latency.ui.common.RangeManager;
import com.lansatra.mc.latency.ui.common.WorksetHelper;

import java.util.Iterator;

import org.eclipse.jface.viewers.ISelectionProvider;

/* 
 * This menu should support
 * Set operative set to all 'X' values matching this value type
 * Add 'X' - '' to operative set.
 * Remove 'X' - '' from operative set.
 * Clear operative We will probably want to format it the same way, so let us make the information flow the same, but with another classification.
 * 
 * Set operative set - "Replace with 'X'"
 * Add 'X' - '' to operative set.
 * Remove 'X' - '' from operative set.
 * Clear operative set.
 */
/**
 * Context menu for the value type info table.
 * 
 */
public class ValueTypeOperativeSetMenu extends OperativeSetMenu {
	private final RangeManager m_rangeManager;

	/**
	 * Constructor
	 * 
	 * @param id
	 *            the id used to decide which plugins to load in the menu
	 * @param rangeManager
	 *            the range manager that this is all based upon
	 * @param provider
	 *            a selection provider which provides a selection
	 * @param helper
	 *            a helper object to deal with operative working sets
	 */
	public ValueTypeOperativeSetMenu(String id, RangeManager rangeManager,
			ISelectionProvider provider, WorksetHelper helper) {
		super(id, provider, helper);
		m_rangeManager = rangeManager;
	}

	/* (non-Javadoc)
	 * @see com.lansatra.mc.latency.ui.common.OperativeSetMenu#getRangeManager()
	 */
	protected RangeManager getRangeManager() {
		return m_rangeManager;
	}

	/**
	 * Generates an Iterator that will iterate over events that correspond to
	 * the ValueTypeStatisticsInfo object passed in.
	 * 
	 * @param object
	 *            a ValueTypeStatisticsInfo object
	 * @return the iterator
	 */
	private Iterator getEventIterator(Object object) {
		// The object must be a ValueTypeStatisticsInfo. Its event type, index and value rebuild
		// the filter, so the iterator yields that row's events within the selected range only.
		ValueTypeStatisticsInfo info = (ValueTypeStatisticsInfo) object;
		IRangeFilter filter = new ValueTypeObjectFilter(info.getEventType(),
				info.getIndex(), info.getValue());
		return getRangeManager().getEventsInSelectedRange(filter);
	}

	/* (non-Javadoc)
	 * @see com.lansatra.mc.latency.ui.common.OperativeSetMenu#addItem(com.lansatra.mc.latency.ui.common.WorksetHelper, java.lang.Object)
	 */
	protected void addItem(WorksetHelper helper, Object object) {
		// Only events in the selected range are added.
		helper.addToWorkset(getEventIterator(object));
	}

	/* (non-Javadoc)
	 * @see com.lansatra.mc.latency.ui.common.OperativeSetMenu#clear(com.lansatra.mc.latency.ui.common.WorksetHelper)
	 */
	protected void clear(WorksetHelper helper) {
		// Clearing removes every event in the total range, not just the selected one.
		helper.removeFromWorkset(getRangeManager().getEventsInTotalRange());

	}

	/* (non-Javadoc)
	 * @see com.lansatra.mc.latency.ui.common.OperativeSetMenu#removeItem(com.lansatra.mc.latency.ui.common.WorksetHelper, java.lang.Object)
	 */
	protected void removeItem(WorksetHelper helper, Object object) {
		// Only events in the selected range are removed.
		helper.removeFromWorkset(getEventIterator(object));
	}

	/* (non-Javadoc)
	 * @see com.lansatra.mc.latency.ui.common.OperativeSetMenu#setItem(com.lansatra.mc.latency.ui.common.WorksetHelper, java.lang.Object)
	 */
	protected void setItem(WorksetHelper helper, Object object) {
		// The workset is cleared first and then filled. Reversing these two steps would leave the
		// workset empty.
		helper.removeFromWorkset(getRangeManager().getEventsInTotalRange());
		helper.addToWorkset(getEventIterator(object));
	}

}
