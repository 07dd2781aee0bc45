package com.lansatra.mc.latency.ui.common;

import com.lansatra.jra.model.JRAThread;
import com.lansatra.jra.model.la.Event;
import com.lansatra.jra.model.la.EventType;
import com.lansatra.jra.model.la.Frame;
import com.lansatra.jra.model.la.StackTrace;
import com.lansatra.mc.dtrace.events.code.MCColor;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.core.runtime.ListenerList;

/**
 * A class used for providing common functionality for manipulating worksets so that it is
 * distributed throughout the different page participants.
 */
public class WorksetHelper {

	/**
	 * Membership is kept as this bit in each event's info flags, not in a collection. The static
	 * block registers the bit with Event when this class loads.
	 */
	public final static int IS_PART_OF_WORK_SET = 1;

	static {
		Event.setReservedInfoFlags(IS_PART_OF_WORK_SET);
	}

	/**
	 * Checks if the event is part of the current workset
	 * 
	 * @param e
	 *            the event to check.
	 * @return if the event is part of the current workset.
	 */
	public static boolean isPartOfWorkSet(Event e) {
		// Only the workset bit is tested; other flag bits are ignored.
		if ((e.getInfoFlags() & IS_PART_OF_WORK_SET) > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Sets or clears only the workset bit and leaves the event's other info flag bits unchanged.
	 */
	private static void setPartOfWorkSet(Event e, boolean isPart) {
		if (isPart) {
			e.setInfoFlags(e.getInfoFlags() | IS_PART_OF_WORK_SET);
		} else {
			e.setInfoFlags(e.getInfoFlags() & ~IS_PART_OF_WORK_SET);
		}
	}

	private ListenerList listeners = new ListenerList();
	private MCColor cachedColor = new MCColor(200, 200, 240);

	/**
	 * Returns the current color that is used for marking worksets.
	 * 
	 * @return the current color to use for marking the current workset.
	 */
	public MCColor getWorksetColor() {
		return cachedColor;
	}

	/**
	 * Removes all events not in the specified range from the workset.
	 * 
	 * @param allEventIter
	 *            the events in question.
	 * @param startRange
	 *            the start of the range.
	 * @param endRange
	 *            the end of the range
	 */
	public void cropToRange(Iterator allEventIter, long startRange, long endRange) {
		while (allEventIter.hasNext()) {
			Event e = (Event) allEventIter.next();
			// Both bounds are inclusive and only the start timestamp is compared. Cropping only
			// clears flags; it never adds events that lie inside the range.
			boolean inRange = (e.getStartTimestamp() <= endRange && e.getStartTimestamp() >= startRange);
			if (!inRange) {
				setPartOfWorkSet(e, false);
			}
		}
		fireWorksetChanged();
	}

	/**
	 * Adds the specified event to the current workset.
	 * 
	 * @param event
	 *            the event to add.
	 */
	public void addToWorkset(Event event) {
		// Each public mutator fires exactly one change notification after all flags are updated,
		// even when no flag actually changed.
		setPartOfWorkSet(event, true);
		fireWorksetChanged();

	}

	/**
	 * Adds all events that explicitly matches any of the  
	 * given threads to the workset.
	 * 
	 * @param threads
	 *            the threads to add.
	 * @param eventIter
	 *            all events.
	 */
	public void addToWorkset(JRAThread[] threads, Iterator eventIter) {
		setPartOfWorkset(threads, eventIter, true);
		fireWorksetChanged();

	}

	/**
	 * Removes all events that explicitly matches any of the  
	 * given threads from the workset.
	 * 
	 * @param threadsToRemove
	 *            the threads to remove.
	 * @param eventIter
	 *            all events.
	 */
	public void removeFromWorkset(JRAThread[] threadsToRemove, Iterator eventIter) {
		setPartOfWorkset(threadsToRemove, eventIter, false);
		fireWorksetChanged();
	}

	/**
	 * Adds all events that explicitly matches any of the  
	 * given event types to the workset.
	 * 
	 * @param typesToAdd
	 *            the event types to add.
	 * @param eventIter
	 *            all events.
	 */
	public void addToWorkset(EventType[] typesToAdd, Iterator eventIter) {
		setPartOfWorkset(typesToAdd, eventIter, true);
		fireWorksetChanged();

	}

	/**
	 * Removes all events that explicitly matches any of the  
	 * given event types from the workset.
	 * 
	 * @param typesToRemove
	 *            the event types to remove.
	 * @param eventIter
	 *            all events.
	 */
	public void removeFromWorkset(EventType[] typesToRemove, Iterator eventIter) {
		setPartOfWorkset(typesToRemove, eventIter, false);
		fireWorksetChanged();
	}

	private void setPartOfWorkset(EventType[] types, Iterator eventIter, boolean doSet) {
		// An empty types array matches nothing, but the iterator is still fully consumed.
		HashSet eventTypeSet = new HashSet(Arrays.asList(types));
		while (eventIter.hasNext()) {
			Event e = (Event) eventIter.next();
			if (eventTypeSet.contains(e.getEventType())) {
				setPartOfWorkSet(e, doSet);
			}
		}
	}

	private void setPartOfWorkset(JRAThread[] threads, Iterator eventIter, boolean doSet) {
		int count = 0;
		while (eventIter.hasNext()) {
			Event e = (Event) eventIter.next();
			for (int i = 0; i < threads.length; i++) {
				// Entries of the thread array must be non-null, since equals is called on them. An
				// event matching several entries is set more than once, always to the same value.
				if ((threads[i]).equals(e.getThread())) {
					count++;
					setPartOfWorkSet(e, doSet);
				}
			}
		}
	}

	/**
	 * Adds all events whose stack trace contains a frame with the same
	 * method as any of the given frames to the workset.
	 * 
	 * @param framesToAdd
	 *            the frames to add.
	 * @param eventIter
	 *            all events.
	 */
	public void addToWorkset(Frame[] framesToAdd, Iterator eventIter) {
		setPartOfWorkset(framesToAdd, eventIter, true);
		fireWorksetChanged();

	}

	/**
	 * Removes all events whose stack trace contains a frame with the same
	 * method as any of the given frames from the workset.
	 * 
	 * @param framesToRemove
	 *            the frames to remove.
	 * @param eventIter
	 *            all events.
	 */
	public void removeFromWorkset(Frame[] framesToRemove, Iterator eventIter) {
		setPartOfWorkset(framesToRemove, eventIter, false);
		fireWorksetChanged();

	}

	private void setPartOfWorkset(Frame[] frames, Iterator eventIter, boolean doSet) {
		// Results are cached per stack trace for this call only, so events sharing a trace are
		// scanned once.
		HashMap idMapping = new HashMap();
		int count = 0;
		while (eventIter.hasNext()) {
			Event e = (Event) eventIter.next();
			StackTrace trace = e.getStackTrace();
			// Events without a stack trace are never changed.
			if (trace != null && traceContainsFrames(e.getStackTrace(), frames, idMapping)) {
				count++;
				setPartOfWorkSet(e, doSet);
			}
		}
	}

	/**
	 * Frames are matched by method id, not by frame identity, and a match anywhere in the trace
	 * counts. A cache miss costs up to trace length times the number of given frames comparisons,
	 * e.g. 20 × 3 = 60.
	 */
	private boolean traceContainsFrames(StackTrace trace, Frame[] framesToCheck, HashMap quickLookup) {

		Boolean containsFrame = (Boolean) quickLookup.get(trace);

		if (containsFrame == null) {

			containsFrame = Boolean.FALSE;
			Frame[] traceFrames = trace.getFrames();
			outer: for (int i = 0; i < traceFrames.length; i++) {
				for (int j = 0; j < framesToCheck.length; j++) {
					if (traceFrames[i].getMethodId() == framesToCheck[j].getMethodId()) {
						containsFrame = Boolean.TRUE;
						break outer;
					}
				}
			}
			quickLookup.put(trace, containsFrame);
		}
		return containsFrame.booleanValue();
	}

	/**
	 * Removes the specified event from the workset.
	 * 
	 * @param event
	 *            the event to remove.
	 */
	public void removeFromWorkset(Event event) {
		setPartOfWorkSet(event, false);
		fireWorksetChanged();
	}

	/**
	 * Adds the specified events to the workset
	 * 
	 * @param events
	 *            the events to add.
	 */
	public void addToWorkset(Collection events) {
		// Delegates so that a single notification fires for the whole collection rather than one
		// per event.
		addToWorkset(events.iterator());
	}

	/**
	 * Adds all Events in the given Iterator to the workset.
	 * 
	 * @param eventIterator
	 *            the Events to add.
	 */
	public void addToWorkset(Iterator eventIterator) {
		while (eventIterator.hasNext()) {
			Event event = (Event) eventIterator.next();
			setPartOfWorkSet(event, true);
		}
		fireWorksetChanged();
	}

	/**
	 * Removes the specified collection of events from the workset.
	 * 
	 * @param events
	 *            the events to remove.
	 */
	public void removeFromWorkset(Collection events) {
		removeFromWorkset(events.iterator());
	}

	/**
	 * Removes all events from the workset based on the specified Iterator.
	 * 
	 * @param eventIterator
	 *            the events to remove.
	 */
	public void removeFromWorkset(Iterator eventIterator) {
		while (eventIterator.hasNext()) {
			Event event = (Event) eventIterator.next();
			setPartOfWorkSet(event, false);
		}
		fireWorksetChanged();
	}

	/**
	 * Adds a WorksetListener that will be notified when the workset changes
	 * 
	 * @param listener
	 *            the listener to add
	 */
	public void addWorksetListener(WorksetListener listener) {
		listeners.add(listener);
	}

	/**
	 * Removes a WorksetListener that will be notified when the workset changes
	 * 
	 * @param listener
	 *            the listener to remove
	 */
	public void removeWorksetListener(WorksetListener listener) {
		listeners.remove(listener);
	}

	private void fireWorksetChanged() {
		// Iterates the array returned by the ListenerList, so a listener that adds or removes
		// listeners during notification does not disturb this loop.
		Object[] ls = listeners.getListeners();
		for (int i = 0; i < ls.length; i++) {
			((WorksetListener) ls[i]).worksetChanged();
		}
	}

	/**
	 * Interface that can be used for getting notified when changes to the
	 * workset occur.
	 */
	public interface WorksetListener {
		/**
		 * Notifies the listener that the work set state has changed.
		 */
		public void worksetChanged();
	}

	/**
	 * Consumes the iterator, counts only flagged events and fires no notification.
	 */
	public long getEventCount(Iterator eventIterator) {
		long count = 0;
		while (eventIterator.hasNext()) {
			if (isPartOfWorkSet((Event) eventIterator.next())) {
				count++;
			}
		}
		return count;
	}

	public void dispose() {
		// Only the listeners are dropped; workset flags already set on events stay set.
		listeners.clear();
	}
}
