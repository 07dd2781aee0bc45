package com.lansatra.mc.common.persistence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

/**
 * Many-to-one object used to keep track of the history of a certain type of object.
 * 
 * 
 * @param <T>
 *            type of objects to save the operation function state of.
 */
public class History<T> extends Observable {

	/**
	 * Its Setting is read when a state is saved and written into when a state is set.
	 */
	private final Object m_managedObject;

	/**
	 * Ordered oldest to newest; entries after m_currentState are the redo states.
	 */
	private final List<HistoryState<T>> m_states = new ArrayList<HistoryState<T>>();

	private HistoryState<T> m_currentState = null;

	/**
	 * Create a new history object
	 * 
	 * @param managedObject
	 *            the object that keeps track of the current state
	 */
	public History(Object managedObject) {
		m_managedObject = managedObject;
	}

	/**
	 * Returns <code>true</code> if there is a state to change to <li>Warning: would need a
	 * separate lock for check and act for threadsafety to actually hold for the listener</li>
	 * 
	 * @return <code>true</code> if there is a state to change to
	 */
	public synchronized boolean isRedoAvailable() {
		return isOffsetAvailable(1);
	}

	/**
	 * Returns <code>true</code> if there is a state to change to <li>Warning: would need a
	 * separate lock for check and act for threadsafety to actually hold for the listener</li>
	 * 
	 * @return <code>true</code> if there is a state to change to
	 */
	public synchronized boolean isUndoAvailable() {
		return isOffsetAvailable(-1);
	}

	/**
	 * Sets a new state for the object that this function operates on.<li>This operation is
	 * performed instantly and without an active listener, the history model assumes this is safe
	 * to do.</li>
	 * 
	 * @return <code>true</code> if the new state was successfully set
	 */
	public synchronized boolean undo() {
		if (isUndoAvailable()) {
			setState(getRelativeState(-1));
			return true;
		}
		return false;
	}

	/**
	 * Sets a new state for the object that this function operates on.<li>This operation is
	 * performed instantly and without an active listener, the history model assumes this is safe
	 * to do.</li>
	 * 
	 * @return <code>true</code> if the new state was successfully set
	 */
	public synchronized boolean redo() {
		if (isRedoAvailable()) {
			setState(getRelativeState(1));
			return true;
		}
		return false;
	}

	private synchronized HistoryState<T> getRelativeState(int delta) {
		// Position is looked up with indexOf on every call; callers check isOffsetAvailable first,
		// since an out-of-range index throws.
		return m_states.get(m_states.indexOf(m_currentState) + delta);
	}

	private synchronized boolean isOffsetAvailable(int offset) {
		int currentIndex = m_states.indexOf(m_currentState);
		// When there is no current state, or it is not in the list, neither undo nor redo is
		// available.
		if (currentIndex != -1) {
			if (currentIndex + offset >= 0 && currentIndex + offset < m_states.size()) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Set the current state.<li>This operation is performed instantly and without an active
	 * listener, the history model assumes this is safe to do.</li>
	 * 
	 * @param state
	 *            the state to set as current state
	 */
	public synchronized void setState(HistoryState<T> state) {
		/*
		 * If already contains, keep all children.
		 */
		m_currentState = state;
		// A state not in the list drops the whole history. A known state keeps both earlier and
		// later entries, so redo stays possible. saveState adds its new state before calling this,
		// so that history is kept.
		if (!m_states.contains(state)) {
			m_states.clear();
		}
		injectState(state);
		// Must run after m_currentState is assigned, because it flags entries relative to the
		// current one.
		updateUndoRedoStatus();
	}

	// FIXME: Naive implementation, better would be to use each child state to 
	// update a response
	private synchronized void updateUndoRedoStatus() {
		// Entries up to and including the current one get false, and those after it get true. For
		// states [A, B, C] with B current, only C is a redo state.
		boolean redo = false;
		for (HistoryState<T> hs : m_states) {
			hs.setRedoState(redo);
			if (hs == m_currentState) {
				redo = true;
			}
		}
	}

	private synchronized void injectState(HistoryState<T> candidate) {
		Setting destination = PersistenceToolkit.getSetting(m_managedObject);
		Setting source = candidate.getSetting();
		PersistenceToolkit.inject(destination, source);
		// Only marks this Observable as changed; observers hear of it only when notifyObservers is
		// called afterwards.
		setChanged();
	}

	/**
	 * Save the current state into this history model
	 */
	public synchronized void saveState() {
		saveState(null);
	}

	/**
	 * Save the current state into this history model
	 * 
	 * @param object
	 *            an object that can later be retrieved using getObject()
	 */
	public synchronized void saveState(T object) {
		// Drops the redo states first, so a save after an undo starts a new line of history. With
		// no current state, no entry matches and every entry is kept.
		clearAfter(m_currentState);
		HistoryState<T> state = new HistoryState<T>(object, PersistenceToolkit
				.getSetting(m_managedObject));
		m_states.add(state);
		setState(state);
	}

	private synchronized void clearAfter(HistoryState<T> state) {
		List<HistoryState<T>> keepStates = new ArrayList<HistoryState<T>>();
		for (Iterator iterator = m_states.iterator(); iterator.hasNext();) {
			HistoryState<T> hs = (HistoryState<T>) iterator.next();
			keepStates.add(hs);
			// The matched state itself is kept; only the entries after it are dropped.
			if (state == hs) {
				break;
			}
		}
		m_states.clear();
		m_states.addAll(keepStates);
	}

	/**
	 * Get a list of all states available
	 * 
	 * @return all available states
	 */
	public synchronized List<HistoryState<T>> getStates() {
		// Returns the internal list itself, so changes made through it alter this history.
		return m_states;
	}

	/**
	 * Get the current state
	 * 
	 * @return the current state
	 */
	public synchronized HistoryState<T> getCurrentState() {
		return m_currentState;
	}
}
