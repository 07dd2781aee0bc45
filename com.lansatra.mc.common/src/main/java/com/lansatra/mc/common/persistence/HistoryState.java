package com.lansatra.mc.common.persistence;

/**
 * A state that can be injected into an object.
 * 
 */
public final class HistoryState<T> {

	private final T m_object;

	private final long m_timeStamp;

	private final Setting m_setting;

	/**
	 * Volatile so that isRedoState sees the value History sets under its own lock; true means this
	 * state lies after the current one.
	 */
	private volatile boolean m_redo;

	HistoryState(T object, Setting setting) {
		// Wall-clock creation time in milliseconds.
		m_timeStamp = System.currentTimeMillis();
		m_object = object;
		// Keeps what PersistenceToolkit.copy returns for the setting under the same parent, not
		// the passed-in setting. The setting must not be null, since getParent is called on it.
		m_setting = PersistenceToolkit.copy(setting, setting.getParent());
	}

	/**
	 * Gets the object associated with the state.
	 * 
	 * @return an associated object.
	 */
	public T getObject() {
		return m_object;
	}

	/**
	 * Get the historical timestamp for this state.
	 * 
	 * @return timestamp for this state.
	 */
	public long getTimestamp() {
		return m_timeStamp;
	}

	/**
	 * Gets setting for this state.
	 * 
	 * @return the setting for this state.
	 */
	Setting getSetting() {
		return m_setting;
	}

	public boolean isRedoState() {
		return m_redo;
	}

	void setRedoState(boolean redo) {
		m_redo = redo;
	}
}
