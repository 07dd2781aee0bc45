package com.oracle.jflow.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A hash set in one open-addressed array. add() returns the element already in the set when an
 * equal one is there, so the set also serves to canonicalize objects.
 */
public class CompactSet<T> implements Iterable<T> {

	private Object[] table;
	private int size;

	public CompactSet() {
		this(16);
	}

	public CompactSet(int expectedSize) {
		int capacity = 4;
		while (capacity * 3 / 4 <= expectedSize) {
			capacity <<= 1;
		}
		table = new Object[capacity];
	}

	/**
	 * Adds the element unless an equal one is present.
	 * @return the element in the set after the call, either the existing one or the given one
	 */
	@SuppressWarnings("unchecked")
	public T add(T element) {
		int idx = findSlot(table, element);
		Object existing = table[idx];
		if (existing != null) {
			return (T) existing;
		}
		table[idx] = element;
		size++;
		if (size * 4 > table.length * 3) {
			rehash();
		}
		return element;
	}

	public boolean contains(T element) {
		return table[findSlot(table, element)] != null;
	}

	public int size() {
		return size;
	}

	/**
	 * Index of the slot holding an element equal to the given one, or of the empty slot where it
	 * would go.
	 */
	private static int findSlot(Object[] tab, Object element) {
		int mask = tab.length - 1;
		int h = element.hashCode();
		int idx = (h ^ (h >>> 16)) & mask;
		while (tab[idx] != null && !tab[idx].equals(element)) {
			idx = (idx + 1) & mask;
		}
		return idx;
	}

	private void rehash() {
		Object[] newTable = new Object[table.length * 2];
		for (Object o : table) {
			if (o != null) {
				newTable[findSlot(newTable, o)] = o;
			}
		}
		table = newTable;
	}

	@Override
	public Iterator<T> iterator() {
		return new Iterator<T>() {
			private int pos = advance(0);

			private int advance(int from) {
				while (from < table.length && table[from] == null) {
					from++;
				}
				return from;
			}

			@Override
			public boolean hasNext() {
				return pos < table.length;
			}

			@Override
			@SuppressWarnings("unchecked")
			public T next() {
				if (pos >= table.length) {
					throw new NoSuchElementException();
				}
				T result = (T) table[pos];
				pos = advance(pos + 1);
				return result;
			}
		};
	}
}
