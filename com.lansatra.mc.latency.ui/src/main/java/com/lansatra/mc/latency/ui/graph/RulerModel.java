/*
 * Holds a ruler's visibility, its pixel position and the pixel bounds it may occupy, as an
 * Observable. The setters only flag the model as changed. Observers hear of a change only when a
 * caller then invokes notifyObservers, so several setters can be batched into one notification.
 */
package com.lansatra.mc.latency.ui.graph;

import java.util.Observable;

public class RulerModel extends Observable {
	
	private boolean m_visible = false;
	private int m_position = 0;
	private int m_minimumPosition;
	private int m_maximumPosition;

	public RulerModel(boolean visible, int position, int minPosition, int maxPosition) {
		m_visible = visible;
		m_position = position;
		m_minimumPosition = minPosition;
		m_maximumPosition = maxPosition;
	}

	public boolean isVisible() {
		return m_visible;
	}

	public int getPosition() {
		return m_position;
	}

	public void setPosition(int position) {
		m_position = position;
		setChanged();
	}

	public void setVisible(boolean visible) {
		m_visible = visible;
		setChanged();
	}
	
	public void setMinimumPosition(int position) {
		m_minimumPosition = position;
		setChanged();
	}
	
	public int getMinimumPosition() {
		return m_minimumPosition;
	}

	public void setMaximumPosition(int position) {
		m_maximumPosition = position;
		setChanged();
	}
	
	public int getMaximumPosition() {
		return m_maximumPosition;
	}
}
