/*
 * Stores ints without boxing in an array that doubles when full; get() checks the index only
 * against the upper bound.
 */
package com.oracle.jflow.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A growable list of ints kept in a plain int array.
 */
public class IntArrayList implements Iterable<Integer> {

	private int[] array;
	private int size;

	public IntArrayList(int initialCapacity) {
		// At least 1, so doubling in add() never stays at 0.
		array = new int[Math.max(initialCapacity, 1)];
	}

	public void add(int value) {
		if (size == array.length) {
			// Doubling keeps add amortized constant time. Example: a capacity of 1 grows to 2,
			// then 4, then 8.
			int[] newArray = new int[array.length * 2];
			System.arraycopy(array, 0, newArray, 0, size);
			array = newArray;
		}
		array[size++] = value;
	}

	public int get(int idx) {
		// A negative index passes this check and fails in the array access instead.
		if (idx >= size) {
			throw new IndexOutOfBoundsException("Index " + idx + ", size " + size);
		}
		return array[idx];
	}

	public int size() {
		return size;
	}

	/**
	 * The backing array; only the first size() elements are valid.
	 */
	public int[] internalArray() {
		// Not a copy: writes through it change the list, and add() replaces it when the list
		// grows.
		return array;
	}

	@Override
	public Iterator<Integer> iterator() {
		return new Iterator<Integer>() {
			private int pos;

			@Override
			public boolean hasNext() {
				return pos < size;
			}

			@Override
			public Integer next() {
				if (pos >= size) {
					throw new NoSuchElementException();
				}
				// Each value is boxed as it is returned.
				return array[pos++];
			}
		};
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < size; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(array[i]);
		}
		return sb.append(']').toString();
	}
}
