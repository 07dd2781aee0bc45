/*
 * Iterates an array from its first slot to its last, reading the caller's array in place, and it
 * does not support removal.
 */
package com.lansatra.mc.flightrecorder.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ArrayIterator<Type> implements Iterator<Type> {

	/**
	 * The array is kept by reference, so later writes to it are visible during iteration.
	 */
	private final Type[] m_range;
	private int m_index = 0;

	public ArrayIterator(Type[] range) {
		m_range = range;
	}

	public boolean hasNext() {
		return m_index < m_range.length;
	}

	public Type next() {
		if (m_index >= m_range.length) {
			throw new NoSuchElementException("");
		}
		return m_range[m_index++];
	}

	public void remove() {
		throw new UnsupportedOperationException("Iterator doesn't support removal.");

	}

}
