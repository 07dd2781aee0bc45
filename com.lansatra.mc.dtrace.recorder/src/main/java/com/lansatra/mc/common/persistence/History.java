/*
 * Keeps an undo/redo list of HistoryState entries built from a managed object's Setting. saveState
 * drops every state after the current one, appends a new state made from the object's current
 * setting and makes it current. Undo and redo move one place along the list and inject the chosen
 * state's setting back into the object, marking this Observable changed. After each move, every
 * state that follows the current one is flagged as a redo state. All public methods synchronize on
 * the instance.
 */
package com.lansatra.mc.common.persistence;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class History<T> extends Observable {
	private final Object m_managedObject;
	private final List<HistoryState<T>> m_states;
	private HistoryState<T> m_currentState;

	public History(Object managedObject) {
		m_states = new ArrayList<HistoryState<T>>();
		m_currentState = null;
		m_managedObject = managedObject;
	}

	public synchronized boolean isRedoAvailable() {
		return isOffsetAvailable(1);
	}

	public synchronized boolean isUndoAvailable() {
		return isOffsetAvailable(-1);
	}

	public synchronized boolean undo() {
		if (isUndoAvailable()) {
			setState(getRelativeState(-1));
			return true;
		} else {
			return false;
		}
	}

	public synchronized boolean redo() {
		if (isRedoAvailable()) {
			setState(getRelativeState(1));
			return true;
		} else {
			return false;
		}
	}

	private synchronized HistoryState<T> getRelativeState(int delta) {
		// Callers check isOffsetAvailable first, so the computed index stays inside the list.
		return m_states.get(m_states.indexOf(m_currentState) + delta);
	}

	private synchronized boolean isOffsetAvailable(int offset) {
		int currentIndex = m_states.indexOf(m_currentState);
		// An index of -1 means there is no current state yet, so neither undo nor redo is
		// possible.
		if (currentIndex != -1) {
			return currentIndex + offset >= 0
					&& currentIndex + offset < m_states.size();
		} else {
			return false;
		}
	}

	public synchronized void setState(HistoryState<T> state) {
		m_currentState = state;

		// A state that is not in the list starts a fresh history; undo, redo and saveState pass
		// states already in the list, so they keep it.
		if (!m_states.contains(state)) {
			// New states has been set
			m_states.clear();
		}

		injectState(state);
		updateUndoRedoStatus();
	}

	private synchronized void updateUndoRedoStatus() {
		boolean redo = false;

		for (HistoryState<T> hs : m_states) {
			hs.setRedoState(redo);

			if (hs == m_currentState) {
				// After the current state, all states are redoes
				redo = true;
			}
		}
	}

	private synchronized void injectState(HistoryState<T> candidate) {
		Setting destination = PersistenceToolkit.getSetting(m_managedObject);
		Setting source = candidate.getSetting();

		PersistenceToolkit.inject(destination, source);

		setChanged();
	}

	public synchronized void saveState() {
		saveState(null);
	}

	public synchronized void saveState(T object) {
		// With states A, B, C and current B, this leaves A, B, and the new state D then gives A,
		// B, D.
		clearAfter(m_currentState);

		HistoryState<T> state = new HistoryState<T>(object,
				PersistenceToolkit.getSetting(m_managedObject));
		// The state is added before setState so that the containment check there keeps the earlier
		// states.
		m_states.add(state);
		setState(state);
	}

	/**
	 * If the state is null or not in the list, the loop finishes without returning and the list is
	 * left unchanged.
	 */
	private synchronized void clearAfter(HistoryState<T> state) {
		// Save all states up to and including the specified state
		List<HistoryState<T>> keepStates = new ArrayList<HistoryState<T>>();
		for (HistoryState<T> hs : m_states) {
			keepStates.add(hs);

			if (state == hs) {
				m_states.clear();
				m_states.addAll(keepStates);
				return;
			}
		}
	}

	/**
	 * Returns the live list rather than a copy.
	 */
	public synchronized List<HistoryState<T>> getStates() {
		return m_states;
	}

	public synchronized HistoryState<T> getCurrentState() {
		return m_currentState;
	}
}
