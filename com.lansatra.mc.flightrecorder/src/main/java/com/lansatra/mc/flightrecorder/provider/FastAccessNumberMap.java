package com.lansatra.mc.flightrecorder.provider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Add objects using a number between 0 and an arbitrary limit, and retrieve them with faster O() lookup time. Anything above the limit will be added to a normal lookup structure.
 * 
 */
public class FastAccessNumberMap<T> implements Iterable<T> {
	/**
	 * Slot i holds the value for key i. A null slot counts as absent and is skipped during
	 * iteration.
	 */
	private Object[] fastAccess;
	private Map<Number, T> other = new HashMap<Number, T>();
	
	/**
	 * @param fastAccessSize the number of values from which FastAccess lookups will be used.
	 */
	public FastAccessNumberMap(int fastAccessSize) {
		fastAccess = new Object[fastAccessSize];
	}
	
	/**
	 * Keys must be non-negative. A negative key indexes the array and throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@SuppressWarnings("unchecked")
	public T get(int key) {
		if (key >= fastAccess.length) {
			return other.get(key);
		} else {
			return (T) fastAccess[key];
		}
	}
	
	public void put(int key, T object) {
		if (key >= fastAccess.length) {
			other.put(key, object);
		} else {
			fastAccess[key] = object;
		}
	}
	
	public Iterator<T> iterator() {
		// Yields array values in ascending key order, then the map values in HashMap order.
		return new Iterator<T>() {
			int index = 0;
			T next;
			Iterator<T> mapIterator = other.values().iterator();

			@SuppressWarnings("unchecked")
			public boolean hasNext() {
				// The fetched element is cached, so repeated hasNext calls do not skip elements.
				if (next != null) {
					return true;
				}
				while (index < fastAccess.length) {
					if (fastAccess[index] != null) {
						next = (T)fastAccess[index++];
						return true;
					} else {
						index ++;
					}
				}
				if (mapIterator.hasNext()) {
					next = mapIterator.next();
					return true;
				} else {
					return false;
				}
			}

			public T next() {
				if (hasNext()) {
					T tmp = next;
					next = null;
					return tmp;
				} else {
					throw new NoSuchElementException();
				}
			}

			public void remove() {
				throw new UnsupportedOperationException("Cannot remove objects from FastAccessNumberMap");
			}
			
		};
	}
}
