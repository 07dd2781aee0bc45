/*
 * Gives each distinct object, compared by equals and hashCode, a dense index in first-seen order,
 * and records one index per add call. createStorage turns that index list and the inverted map
 * into a Compressed64Storage. For example, adding A, B, A gives values 0, 1, 0 and objects A, B.
 */
package com.lansatra.mc.flightrecorder.internal.api.storage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NaiveCompressed64StorageBuilder implements IStorageBuilder {

	private List<Integer> m_objects = new ArrayList<>();
	private Map<Object, Integer> m_objectMap = new HashMap<>();
	private int m_objectCount;

	@Override
	public void add(Object object) {
		Integer index = m_objectMap.get(object);
		if (index == null) {
			index = m_objectCount;
			m_objectMap.put(object, m_objectCount);
			m_objectCount += 1;
		}
		m_objects.add(index);
	}

	@Override
	public IStorage createStorage() {
		int[] values = new int[m_objects.size()];
		int index = 0;
		for (Integer i : m_objects) {
			values[index] = i;
			index += 1;
		}

		// Place each object at the index it was assigned
		Object[] objects = new Object[m_objectCount];
		for (Map.Entry<Object, Integer> entry : m_objectMap.entrySet()) {
			objects[entry.getValue()] = entry.getKey();
		}

		return new Compressed64Storage(values, objects);
	}

	@Override
	public int getSize() {
		// Counts distinct objects, not add calls.
		return m_objectCount;
	}
}
