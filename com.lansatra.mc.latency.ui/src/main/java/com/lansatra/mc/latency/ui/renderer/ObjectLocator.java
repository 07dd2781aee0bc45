/*
 * Keeps a fixed array of Visitable objects indexed by position and lets a visitor walk the
 * non-null ones in index order.
 */
package com.lansatra.mc.latency.ui.renderer;

import com.lansatra.mc.latency.ui.LatencyPlugin;
import com.lansatra.mc.latency.ui.uimodel.IVisitor;
import com.lansatra.mc.latency.ui.uimodel.Visitable;

import java.util.logging.Level;

public class ObjectLocator {
	private Visitable[] m_objects = new Visitable[0];

	public ObjectLocator(int size) {
		resize(size);
	}

	public int getSize() {
		return m_objects.length;
	}

	public void traverse(IVisitor visitor) {
		int size = getSize();
		for (int n = 0; n < size; n++) {
			if (m_objects[n] != null) {
				m_objects[n].accept(visitor);
			}
		}
	}

	public void setObjectAtPosition(int position, Visitable object) {
		if (position >= 0 && position < m_objects.length) {
			m_objects[position] = object;
		}
	}

	/**
	 * The array only grows: a smaller or equal height clears the existing slots and keeps the old
	 * length, so getSize can exceed height.
	 */
	public void resize(int height) {
		if (height <= m_objects.length) {
			clear();
		} else {
			m_objects = new Visitable[height];
		}
	}

	public void clear() {
		for (int n = 0; n < getSize(); n++) {
			setObjectAtPosition(n, null);
		}
	}

	public Visitable getObjectAt(int index) {
		// An index at or past the length logs a warning and returns null.
		if (index < m_objects.length) {
			return m_objects[index];
		}
		LatencyPlugin.getDefault().getLogger().log(Level.WARNING, "Trying to locate object out of range."); //$NON-NLS-1$
		return null;
	}
}
