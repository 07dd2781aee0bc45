package com.lansatra.mc.latency.ui.common;

import com.lansatra.jra.model.Recording;
import com.lansatra.jra.model.la.Model;
import com.lansatra.jra.model.la.RangeIterator;
import com.lansatra.jra.model.range.IRange;
import com.lansatra.jra.model.range.IRangeFilter;
import com.lansatra.jra.model.range.IRangeHolder;
import com.lansatra.jra.model.range.Range;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.eclipse.core.runtime.ListenerList;

/**
 * Manages ranges
 */
public class RangeManager {

	private final Model m_latencyModel;
	private final Recording m_recording;
	private ListenerList m_selectedRangeListeners = new ListenerList();
	private IRange m_selectedRange;
	private IRange m_totalRange;

	/**
	 * Constructor
	 * 
	 * @param recording recording that will be managed
	 */
	public RangeManager(Recording recording) {
		m_recording = recording;
		m_latencyModel = recording.getLatencyModel();

		// The selected range starts as a copy of the total range, so the two never share one
		// instance. The clone relies on findMinimumSpan returning a Range.
		m_totalRange = findMinimumSpan();
		m_selectedRange = (IRange) ((Range) m_totalRange).clone();
	}

	private IRange findMinimumSpan() {
		// The recording bounds are widened to cover every holder's first and last range. Example:
		// recording 100..500 with a holder spanning 80..600 gives 80..600.
		long min = m_recording.getJRockitInfo().getRecordingStartTimeStampNanos();
		// These asserts run only with assertions enabled. Otherwise non-positive timestamps pass
		// through.
		assert min > 0;
		long max = m_recording.getJRockitInfo().getRecordingEndTimeStampNanos();
		assert max > 0;

		if (m_latencyModel != null) {
			for (Iterator iterator = m_latencyModel.getRangeHolders().iterator(); iterator
					.hasNext();) {
				IRangeHolder rangeHolder = (IRangeHolder) iterator.next();

				IRange range = rangeHolder.getFirst();
				assert range != null;
				if (range != null) {
					// FIXME: Remove negative infinity when sure that it will not be present.
					if (range.getStartTimestamp() != IRange.NEGATIVE_INFINITY) {
						min = Math.min(min, range.getStartTimestamp());
					} else {
						min = Math.min(min, range.getEndTimestamp());
					}
				}
				range = rangeHolder.getLast();
				assert range != null;
				if (range != null) {
					//FIXME: Remove positive infinity when sure that it will not be present.
					if (range.getEndTimestamp() != IRange.POSITIVE_INFINITY) {
						max = Math.max(max, range.getEndTimestamp());
					} else {
						max = Math.max(max, range.getStartTimestamp());
					}
				}
			}
		}
		return new Range(min, max);
	}

	/**
	 * Retrieves an iterator which enables you to query the complete model of loaded recording
	 * objects in the specified time range
	 * 
	 * @param range the time range for which you wan't to query the model
	 * @param rangeFilter filter to use in the querying
	 * @return an iterator giving access to the objects in the specified range
	 */
	public RangeIterator getEventsInRange(IRange range, IRangeFilter rangeFilter) {
		if (m_latencyModel != null) {
			return m_latencyModel.getEvents(range, rangeFilter);
		} else {
			// Without a latency model, callers get an empty iterator instead of null.
			return new RangeIterator(Collections.EMPTY_LIST, range, rangeFilter);
		}
	}

	/**
	 * Retrieves an iterator which enables you to query the complete model of loaded recording
	 * objects in the range currently selected by the user
	 * 
	 * @return an iterator giving access to the objects in the specified range
	 */
	public RangeIterator getEventsInSelectedRange() {
		if (m_latencyModel != null) {
			return m_latencyModel.getEvents(getSelectedRange());
		} else {
			// Unlike getEventsInRange, this empty iterator carries no range or filter.
			return new RangeIterator(Collections.EMPTY_LIST, null, null);
		}
	}

	/**
	 * Retrieves an iterator which enables you to query the complete model of loaded recording
	 * objects in the range currently selected by the user, using a filter.
	 * 
	 * @param rangeFilter filter to use in the querying
	 * @return an iterator giving access to the objects in the specified range
	 */
	public RangeIterator getEventsInSelectedRange(IRangeFilter rangeFilter) {
		if (m_latencyModel != null) {
			return m_latencyModel.getEvents(getSelectedRange(), rangeFilter);
		} else {
			return new RangeIterator(Collections.EMPTY_LIST, null, null);
		}
	}

	/**
	 * Get the currently selected range
	 * 
	 * @return the selected range
	 */
	public IRange getSelectedRange() {
		return m_selectedRange;
	}

	/**
	 * Get the total range for this manager
	 * 
	 * @return the total range
	 */
	public IRange getTotalRange() {
		return m_totalRange;
	}

	boolean sameRange(IRange range1, IRange range2) {
		if (range1.getStartTimestamp() != range2.getStartTimestamp()) {
			return false;
		}
		if (range1.getEndTimestamp() != range2.getEndTimestamp()) {
			return false;
		}
		return true;
	}

	/**
	 * Set the selected range
	 * 
	 * @param source the view from which the the range is set
	 * @param range the range to set
	 */
	public void setSelectedRange(Object source, IRange range) {
		// Ranges are compared by their timestamps only. Setting an equal range notifies no one. A
		// null range throws here.
		if (sameRange(m_selectedRange, range)) {
			return;
		}

		m_selectedRange = range;
		// The listener array is a snapshot, so listeners may add or remove listeners while being
		// notified.
		Object[] listenersArray = m_selectedRangeListeners.getListeners();
		for (int i = 0; i < listenersArray.length; i++) {
			SelectedRangeChange rangeChangeListener = (SelectedRangeChange) listenersArray[i];
			// The source is skipped so the view that set the range is not notified of its own
			// change.
			if (rangeChangeListener != source) {
				rangeChangeListener.onSelectedRangeChange(range);
			}
		}
	}

	/**
	 * Remove all listeners
	 */
	public void dispose() {
		// Only the listeners are dropped. The selected and total ranges stay readable.
		m_selectedRangeListeners.clear();
	}

	/**
	 * Get an iterator over all events
	 * 
	 * @return an iterator over all events
	 */
	public Iterator getEventsInTotalRange() {
		if (m_latencyModel != null) {
			// This uses the infinite range, not the computed total range, so events outside the
			// recording bounds are included.
			return m_latencyModel.getEvents(IRange.INFINITE_RANGE);
		} else {
			return (new ArrayList()).iterator();
		}
	}

	/**
	 * Add a listener
	 * 
	 * @param selectedRangeChange listener to be added
	 */
	public void addSelecteRangeChangeListener(SelectedRangeChange selectedRangeChange) {
		// ListenerList ignores an add of a listener already registered, so it is notified once.
		m_selectedRangeListeners.add(selectedRangeChange);
	}

	/**
	 * Remove a listener
	 * 
	 * @param selectedRangeChange listener to be removed
	 */
	public void removeSelecteRangeChangeListener(SelectedRangeChange selectedRangeChange) {
		m_selectedRangeListeners.remove(selectedRangeChange);
	}

	/**
	 * Get selected range
	 * 
	 * @return the range in ns. If range starts or end with -inf or +inf returns the actual recording range instead.
	 */
	public long getCroppedSelectedRange() {
		long croppedSelectedRange = m_selectedRange.getDuration();
		// A duration of Long.MAX_VALUE marks an unbounded range, and the recording length is used
		// instead. Example: start 1000 and end 6000 give 5000 ns.
		if (m_selectedRange.getDuration() == Long.MAX_VALUE) {
			croppedSelectedRange = m_recording.getJRockitInfo().getRecordingEndTimeStampNanos()
					- m_recording.getJRockitInfo().getRecordingStartTimeStampNanos();
		}
		return croppedSelectedRange;
	}

	/**
	 * Interface to use with a listener
	 */
	public interface SelectedRangeChange {
		/**
		 * Range has been changed
		 * 
		 * @param newRange the range to use
		 */
		public void onSelectedRangeChange(IRange newRange);
	}
}
