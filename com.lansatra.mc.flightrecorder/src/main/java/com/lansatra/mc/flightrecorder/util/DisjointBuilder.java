package com.lansatra.mc.flightrecorder.util;

import com.lansatra.mc.flightrecorder.spi.IEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts events into arrays in which no two events overlap, so that each array is ordered by both
 * start and end time and can be searched by time.
 */
public final class DisjointBuilder {

	/**
	 * Creates the typed arrays the events are returned in.
	 */
	public interface IArrayFactory<T> {
		T[] createArray(int length);
	}

	private static final Comparator<IEvent> START_ORDER = new Comparator<IEvent>() {
		public int compare(IEvent a, IEvent b) {
			int c = Long.compare(a.getStartTimestamp(), b.getStartTimestamp());
			return c != 0 ? c : Long.compare(a.getEndTimestamp(), b.getEndTimestamp());
		}
	};

	private DisjointBuilder() {
	}

	/**
	 * Events are taken in start time order and each goes into the first array whose last event ends
	 * no later than it starts, or into a new array. Events without duration at the same time go into
	 * the same array.
	 */
	public static <T extends IEvent> Iterable<T[]> toArrays(List<? extends Iterable<T>> collections,
			IArrayFactory<T> arrayFactory) {
		List<T> all = new ArrayList<T>();
		for (Iterable<T> collection : collections) {
			for (T event : collection) {
				all.add(event);
			}
		}
		Collections.sort(all, START_ORDER);
		List<List<T>> lanes = new ArrayList<List<T>>();
		for (T event : all) {
			List<T> target = null;
			for (List<T> lane : lanes) {
				if (lane.get(lane.size() - 1).getEndTimestamp() <= event.getStartTimestamp()) {
					target = lane;
					break;
				}
			}
			if (target == null) {
				target = new ArrayList<T>();
				lanes.add(target);
			}
			target.add(event);
		}
		List<T[]> arrays = new ArrayList<T[]>(lanes.size());
		for (List<T> lane : lanes) {
			arrays.add(lane.toArray(arrayFactory.createArray(lane.size())));
		}
		return arrays;
	}
}
