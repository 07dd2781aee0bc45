/*
 * Hash table from primitive long keys to values with chained buckets, so lookups need no boxing;
 * the bucket array grows to 2n+1 once the entry count reaches capacity times load factor.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model;

public class LookupTable<T> {
	private static final  class Entry<T> {
		private final long key;
		private final T value;
		private Entry<T> next;
		public Entry(long key, T value, Entry<T> next) {
			this.key = key;
			this.value = value;
			this.next = next;
		}
		
	}

	private final double m_loadFactor;
	private Entry<T>[]  m_table;
	private int  m_size;
	private int m_threshold;
	
	public LookupTable(int initialCapacity, double loadFactor) {
		m_loadFactor = loadFactor;
		m_table = createTable(initialCapacity);

	}

	private Entry<T>[] createTable(int size) {
		// Capacity 10 with load factor 0.75 gives threshold 7; a capacity of 0 makes the modulo in
		// calculateIndex throw ArithmeticException.
		m_threshold = (int) (size * m_loadFactor);
		return new Entry[size];
	}

	public void put(long key, T value) {
		// A key whose stored value is null counts as absent and can be inserted again; otherwise a
		// second put for a key is ignored and the first value stays.
		if (get(key) == null) {  // Not put twice
			if (m_size >= m_threshold) {
				// With 10 buckets at 0.75, the eighth put grows the array to 21 buckets with
				// threshold 15, and the recursive call then inserts into it.
				resize();
				put(key, value);
			} else {
				int index = calculateIndex(key);
				Entry<T> e = new Entry<T>(key, value, m_table[index]);
				m_table[index] = e;
				m_size++;
			}
		}
	}

	/**
	 * Key -1 masks to Long.MAX_VALUE, which is divisible by 7, so with 7 buckets it lands in slot
	 * 0.
	 */
	private int calculateIndex(long key) {
		// Mask the sign bit so negative keys map to a valid slot
		return (int) ((key & Long.MAX_VALUE) % m_table.length);
	}
	
	public T get(long key){
		for (Entry<T> entry = m_table[calculateIndex(key)];entry != null; entry = entry.next){
			if (entry.key == key)
				return entry.value;
		}
		return null;
	}


	private void resize() {
		Entry[] oldTable = m_table;
		m_table = createTable(2*m_table.length+1);
		for (int n = 0; n < oldTable.length; n++) {
			Entry<T> entry = oldTable[n];
			while (entry != null) {
				Entry<T> current = entry;
				entry = entry.next;
				// Entries are relinked, not copied, and prepending reverses the order of entries
				// that stay in one bucket.
				int index = calculateIndex(current.key);
				current.next = m_table[index];
				m_table[index] = current;
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder toString = new StringBuilder();
		for (Entry<T> head : this.m_table) {
			for (Entry<T> entry = head; entry != null; entry = entry.next) {
				toString.append(entry.key);
				toString.append("=");
				toString.append(entry.value);
				toString.append("\n");
			}
		}
		return toString.toString();
	}
}
