/*
 * Lets the user drag out a rectangle with the left mouse button on a composite and reports it to
 * registered listeners. The constructor hooks this instance into the composite's mouse, mouse-move
 * and paint events. mouseDown starts a Selection, and mouseMove stretches its end corner and
 * redraws so a dotted outline is painted. mouseUp fixes the end corner, notifies listeners with
 * the stored modifier mask and the normalized rectangle, then clears the selection and redraws to
 * erase the outline.
 */
package com.lansatra.mc.latency.ui.graph;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

class Marquee implements MouseListener, MouseMoveListener, PaintListener {

	interface ISelectedRegionListener {

		void onRegionSelect(int stateMask, Rectangle rectangle);
	}
	
	public static class Selection {
		/**
		 * Sentinel coordinate marking an unset corner; isEmpty and clear only test and write the x
		 * fields.
		 */
		private static int NOT_SELECTED = -4711;

		private Point m_begin = new Point(NOT_SELECTED, NOT_SELECTED);
		private Point m_end = new Point(NOT_SELECTED, NOT_SELECTED);
		/**
		 * Every getRectangle call reuses this one instance, overwriting it in place.
		 */
		private Rectangle m_rectangle = new Rectangle(0, 0, 0, 0);
		private boolean m_selecting;
		private int m_stateMask;

		/**
		 * Normalizes the two corners so width and height are never negative: begin (30,40) and end
		 * (10,50) give x 10, y 40, width 20 and height 10. Returns null while either corner is
		 * unset.
		 */
		public Rectangle getRectangle() {
			if (!isEmpty()) {
				m_rectangle.x = Math.min(m_begin.x, m_end.x);
				m_rectangle.y = Math.min(m_begin.y, m_end.y);
				m_rectangle.width = Math.max(m_begin.x, m_end.x) - m_rectangle.x;
				m_rectangle.height = Math.max(m_begin.y, m_end.y) - m_rectangle.y;
				return m_rectangle;
			}
			return null;
		}

		public Point getEnd() {
			return m_end;
		}

		public void beginSelection(int x, int y) {
			m_begin.x = x;
			m_begin.y = y;
			m_selecting = true;
		}

		public void finishSelection() {
			m_selecting = false;
		}

		public void endSelection(int x, int y) {
			m_end.x = x;
			m_end.y = y;
		}

		public boolean isSelecting() {
			return m_selecting;
		}

		public boolean isEmpty() {
			if (m_begin.x == NOT_SELECTED || m_end.x == NOT_SELECTED) {
				return true;
			}
			return false;
		}

		public void clear() {
			m_begin.x = NOT_SELECTED;
			m_end.x = NOT_SELECTED;
		}

		public void setStateMask(int stateMask) {
			m_stateMask = stateMask;
		}
		
		public int getStateMask() {
			return m_stateMask;
		}
	}


	private ListenerList m_listeners = new ListenerList();
	private Selection m_selection;
	private Composite m_container;

	public Marquee(Composite c) {
		m_selection = new Selection();
		m_container = c;
		c.addMouseListener(this);
		c.addMouseMoveListener(this);
		c.addPaintListener(this);
	}

	public void addSelectedRegionListener(ISelectedRegionListener listener) {
		m_listeners.add(listener);
	}

	public void removeSelectedRegionListener(ISelectedRegionListener listener) {
		m_listeners.remove(listener);
	}

	public Selection getSelection() {
		return m_selection;
	}

	public void mouseDoubleClick(MouseEvent e) {
		getSelection().clear();
	}

	/**
	 * Setting both corners to the press point makes the selection non-empty at once, with a
	 * zero-size rectangle. Buttons other than the first are ignored.
	 */
	public void mouseDown(MouseEvent e) {
		if (e.button == 1) {
			getSelection().clear();
			getSelection().setStateMask(e.stateMask);
			getSelection().beginSelection(e.x, e.y);
			getSelection().endSelection(e.x, e.y);
		}

	}

	public void mouseMove(MouseEvent e) {
		if (getSelection().isSelecting()) {
			Selection s = getSelection();
			s.endSelection(e.x, e.y);
			m_container.redraw();
		}
	}

	/**
	 * If no left press came before this one, the begin corner is still unset, getRectangle returns
	 * null and no listener is called.
	 */
	public void mouseUp(MouseEvent e) {
		if (e.button == 1) {
			getSelection().endSelection(e.x, e.y);
			getSelection().finishSelection();
			notifyListeners();
			getSelection().clear();
			m_container.redraw();
		}
	}

	/**
	 * Each listener receives the shared rectangle instance, so one kept past the call may be
	 * overwritten by a later getRectangle.
	 */
	private void notifyListeners() {
		Object[] listeners = m_listeners.getListeners();
		Selection selection = getSelection();
		for (int n = 0; n < listeners.length; n++) {
			if (selection.getRectangle() != null) {
				((ISelectedRegionListener)listeners[n]).onRegionSelect(selection.getStateMask(), selection.getRectangle());
			}
		}
	}

	public void paintControl(PaintEvent e) {
		paintSelection(e.gc);
	}
	private void paintSelection(GC gc) {
		Selection selection = getSelection();
		if (!selection.isEmpty() && getSelection().isSelecting()) {
			gc.setLineStyle(SWT.LINE_DOT);
			gc.drawRectangle(selection.getRectangle());
		}
	}

}
