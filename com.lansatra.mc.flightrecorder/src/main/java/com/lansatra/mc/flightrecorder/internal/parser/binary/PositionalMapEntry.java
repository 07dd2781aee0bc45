package com.lansatra.mc.flightrecorder.internal.parser.binary;

import com.lansatra.mc.flightrecorder.internal.parser.binary.factories.IPoolFactory;

import java.util.ArrayList;

/**
 * Keeps track of the positional values for one key of a PositionalLongMap.
 */
public final class PositionalMapEntry {
	private final ArrayList<Object> m_objects;
	private final ArrayList<Integer> m_positions;
	private final long m_key;
	private Object m_currentObject;
	private int m_nextPosition;
	private int m_index;
	private final IPoolFactory m_factory;

	PositionalMapEntry(IPoolFactory factory, long key) {
		m_objects = new ArrayList<Object>(3);
		m_positions = new ArrayList<Integer>(3);
		m_factory = factory;
		m_currentObject = null;
		m_index = 0;
		m_nextPosition = -1;
		m_key = key;
	}

	void add(int position, Object o) {
		m_objects.add(o);
		m_positions.add(position);
	}

	public void touchAll() {
		for(int n = 0; n < m_positions.size(); n++) {
			get(m_positions.get(n));
		}
	}
	
	public Object get(int position) {
		if(position > m_nextPosition) {
			moveToNext(position);
		}
		return m_currentObject;
	}

	Object resolve(Object o) {
		if(o instanceof Reference) {
			return resolve(((Reference) o).resolve());
		} else if(o != null && o.getClass().isArray()) {
			Object[] array = (Object[]) o;
			for(int n = 0; n < array.length; n++) {
				array[n] = resolve(array[n]);
			}
			return array;
		} else
			return o;
	}

	private void setCurrentObject(Object o) {
		Object resolved = resolve(o);
		if(m_factory == null) {
			m_currentObject = resolved;
		} else {
			m_currentObject = m_factory.createObject(m_key, resolved);
		}
	}

	private void moveToNext(int position) {
		do {
			if(m_index >= m_positions.size()) {
				m_nextPosition = Integer.MAX_VALUE;
				return;
			}
			//advance to the next stored position
			m_nextPosition = m_positions.get(m_index++);
		} while(position > m_nextPosition);

		setCurrentObject(m_objects.get(m_index - 1));
	}

	private String formatObject(Object o) {
		if(o instanceof Object[]) {
			Object[] os = (Object[]) o;
			StringBuilder s = new StringBuilder();
			s.append("{");
			for(int n = 0; n < os.length; n++) {
				s.append(formatObject(os[n]));
				if(n < os.length - 1) {
					s.append(", ");
				}
			}
			s.append("}");
			return s.toString();
		} else {
			return String.valueOf(o);
		}
	}

	/**
	 * A string representation of this entry.
	 * <p>
	 * Note: this shows the current object and the stored objects. It does not
	 * 'touch' all the objects.
	 */
	@Override
	public String toString() {
		// short notation if only one item in the list.
		if(m_objects.size() == 1) {
			return formatObject(m_currentObject);
		}

		// expanded notation
		StringBuffer sb = new StringBuffer();
		sb.append("-");
		//write start and current positon
		sb.append(m_positions.get(0));
		sb.append(" = ");
		sb.append(formatObject(m_currentObject));
		sb.append(", "); //$NON-NLS-1$
		// positon for each object
		for(int n = 1; n < m_objects.size() - 1; n++) {
			sb.append(m_positions.get(n - 1));
			sb.append("-");
			sb.append(m_positions.get(n));
			sb.append("=");
			sb.append(m_objects.get(n));
			sb.append("\n");
		}
		//last value
		sb.append(m_positions.get(m_objects.size() - 1));
		sb.append("- = ");
		sb.append(formatObject(m_objects.get(m_objects.size() - 1)));
		return sb.toString();
	}
}
