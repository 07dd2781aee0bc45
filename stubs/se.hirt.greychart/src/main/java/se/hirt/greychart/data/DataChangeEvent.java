/*
 * Stand-in for the chart library's data change event, written from its callers only.
 */
package se.hirt.greychart.data;

import java.util.EventObject;

/**
 * Tells a listener that the data of a provider changed. The type is the caller's own code (the
 * console sends 0 when the set of series changed and 1 after new values).
 */
public class DataChangeEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final int m_type;

	public DataChangeEvent(Object source, int type) {
		super(source);
		m_type = type;
	}

	public int getType() {
		return m_type;
	}
}
