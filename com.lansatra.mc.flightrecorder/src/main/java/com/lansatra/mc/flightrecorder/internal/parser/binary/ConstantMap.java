package com.lansatra.mc.flightrecorder.internal.parser.binary;

import com.lansatra.mc.flightrecorder.internal.parser.binary.factories.IPoolFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The entries of one constant pool in one chunk. A key can be given different values by different
 * checkpoints; an event gets the value of the first checkpoint at or after its time (the one that
 * was written after it), or the last value if there is none. Values are turned into pool objects
 * by the pool factory when first asked for.
 */
final class ConstantMap {

	/**
	 * A pool value read before all checkpoints are loaded. It is looked up when the value holding
	 * it is turned into an object.
	 */
	private static final class LazyValue {
		private final ConstantMap map;
		private final long key;
		private final long timestamp;

		LazyValue(ConstantMap map, long key, long timestamp) {
			this.map = map;
			this.key = key;
			this.timestamp = timestamp;
		}

		Object resolve() {
			return map.get(key, timestamp);
		}
	}

	private static final class Entry {
		final long timestamp;
		Object value;
		boolean created;

		Entry(long timestamp, Object value) {
			this.timestamp = timestamp;
			this.value = value;
		}
	}

	private static final Comparator<Entry> TIME_ORDER = new Comparator<Entry>() {
		@Override
		public int compare(Entry a, Entry b) {
			return Long.compare(a.timestamp, b.timestamp);
		}
	};

	private final IPoolFactory factory;
	private final Map<Long, List<Entry>> entries = new HashMap<Long, List<Entry>>();
	private boolean loadDone;

	/**
	 * @param factory
	 *            the factory creating the pool objects, or null to keep the values as read
	 */
	ConstantMap(IPoolFactory factory) {
		this.factory = factory;
	}

	void put(long key, Object value, long timestamp) {
		List<Entry> list = entries.get(key);
		if (list == null) {
			list = new ArrayList<Entry>(1);
			entries.put(key, list);
		}
		list.add(new Entry(timestamp, value));
	}

	/**
	 * Called when all checkpoints are loaded. Lookups made before this return placeholders.
	 */
	void setLoadDone() {
		for (List<Entry> list : entries.values()) {
			Collections.sort(list, TIME_ORDER);
		}
		loadDone = true;
	}

	/**
	 * Creates the objects of all entries.
	 */
	void touchAll() {
		for (Map.Entry<Long, List<Entry>> keyEntries : entries.entrySet()) {
			for (Entry entry : keyEntries.getValue()) {
				create(entry, keyEntries.getKey());
			}
		}
	}

	Object get(long key, long eventTimestamp) {
		if (!loadDone) {
			return new LazyValue(this, key, eventTimestamp);
		}
		List<Entry> list = entries.get(key);
		if (list == null) {
			return factory != null ? factory.createObject(key, null) : null;
		}
		Entry found = list.get(list.size() - 1);
		for (Entry entry : list) {
			if (entry.timestamp >= eventTimestamp) {
				found = entry;
				break;
			}
		}
		return create(found, key);
	}

	private Object create(Entry entry, long key) {
		if (!entry.created) {
			Object resolved = resolve(entry.value);
			entry.value = factory != null ? factory.createObject(key, resolved) : resolved;
			entry.created = true;
		}
		return entry.value;
	}

	/**
	 * Replaces placeholders, also inside arrays, by their values.
	 */
	private static Object resolve(Object value) {
		if (value instanceof LazyValue) {
			return resolve(((LazyValue) value).resolve());
		}
		if (value instanceof Object[]) {
			Object[] array = (Object[]) value;
			for (int n = 0; n < array.length; n++) {
				array[n] = resolve(array[n]);
			}
		}
		return value;
	}
}
