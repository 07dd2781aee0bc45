/*
 * Stores the values one identifier took at increasing positions and returns the one that applies
 * to a queried position, resolving references and passing the result through the pool factory when
 * one is set. Queries must not go backwards, because get moves a cursor through the recorded
 * positions in one direction only.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model;

import com.lansatra.mc.flightrecorder.internal.api.factories.IPoolFactory;

import java.util.ArrayList;

/**
 * Position map entry - lookup for multiple values of one key, each recorded at a position.
 */
public final class PositionalMapEntry {

	private final ArrayList<Object> m_objects = new ArrayList<Object>(3);
	private final ArrayList<Integer> m_positions = new ArrayList<Integer>(3);
	private final IPoolFactory m_factory;
	private final long m_key;
	private Object m_currentObject = null;
	private int m_nextPosition = -1;
	private int m_index = 0;

	PositionalMapEntry(IPoolFactory factory, long key) {
		m_factory = factory;
		m_key = key;
	}

	void add(int position, Object o) {
		m_objects.add(o);
		m_positions.add(position);
	}

	/**
	 * With positions [2, 5] and values [A, B], positions 0 to 2 give A and 3 to 5 give B; later
	 * positions keep B because the cursor runs out and sets m_nextPosition to Integer.MAX_VALUE,
	 * and with nothing recorded the result is null.
	 */
	public Object get(int position) {
		if (position > m_nextPosition) {
			moveToNext(position);
		}

		return m_currentObject;
	}

	/**
	 * Follows chains of Reference objects and resolves array elements in place, so the stored
	 * array ends up holding resolved values.
	 */
	Object resolve(Object o) {
		if (o instanceof Reference) {
			return resolve(((Reference) o).resolve());
		} else if (o != null && o.getClass().isArray()) {
			Object[] array = (Object[]) o;
			for (int n = 0; n < array.length; n++) {
				array[n] = resolve(array[n]);
			}
			return array;
		}

		return o;

	}

	/**
	 * Runs only when the cursor lands on a value, so resolving and factory creation happen once
	 * per value reached rather than on every get.
	 */
	private void setCurrentObject(Object o) {
		Object resolved = resolve(o);
		if (m_factory == null)
			m_currentObject = resolved;
		else
			m_currentObject = m_factory.createObject(m_key, resolved);
	}

	private void moveToNext(int position) {
		do {
			if (m_index >= m_positions.size()) {
				m_nextPosition = Integer.MAX_VALUE;
				return;
			}

			m_nextPosition = m_positions.get(m_index);
			m_index++;

			// Values whose position lies below the query are passed over without being resolved.
			if (position <= m_nextPosition) {
				setCurrentObject(m_objects.get(m_index -1));
			}
		} while (position > m_nextPosition);
	}

	private String formatObject(Object o) {
		if (o instanceof Object[]) {
			Object[] os = (Object[]) o;
			StringBuilder s = new StringBuilder();
			s.append("{");
			for (int n = 0; n < os.length; n++) {
				s.append(formatObject(os[n]));
				if (n < os.length - 1)
					s.append(", ");
			}
			s.append("}");
			return s.toString();
		}
		return String.valueOf(o);
	}

	@Override
	public String toString() {
		if (m_objects.size() == 1) {
			return formatObject(m_currentObject);
		}

		String toString = "-" + m_positions.get(0) + " = " + formatObject(m_currentObject) + ", ";
		for (int n = 1; n < m_objects.size() - 1; n++) {
			toString += m_positions.get(n - 1) + "-" + m_positions.get(n) + "=" + m_objects.get(n) + "\n";
		}
		toString += m_positions.get(m_objects.size() - 1) + "- = "
				+ formatObject(m_objects.get(m_objects.size() - 1));
		return toString;
	}

}
