/*
 * Lets the user place, show and hide a ruler on a composite. Painting draws a small filled
 * triangle at the top of the client area, above a vertical line at the RulerModel's position. A
 * mouse press hides the ruler when it hits the triangle, or otherwise moves the ruler to the
 * pressed x. After a change, notifyObservers makes every observer of the model, this marker
 * included, redraw.
 */
package com.lansatra.mc.latency.ui.graph;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Composite;

public class RulerMarker implements PaintListener, DisposeListener, MouseListener, Observer {

	private static final int DEFAULT_ARROW_WIDTH = 10;
	private static final int DEAFULT_ARROW_HEIGHT = 5;
	private final Composite m_parent;
	private final Color m_activatorColor;
	private final RulerModel m_rulerModel;
	/**
	 * Holds four x,y pairs for fillPolygon. Each paint refreshes it, and hit tests reuse it, so a
	 * click is tested against the triangle from the latest paint.
	 */
	private final int[] m_markerPolygon;

	public RulerMarker(Composite parent, RulerModel rulerModel) {
		m_parent = parent;
		m_rulerModel = rulerModel;
		m_parent.addDisposeListener(this);
		m_parent.addPaintListener(this);
		m_parent.addMouseListener(this);
		m_activatorColor = new Color(parent.getDisplay(), 0, 0, 0);
		m_rulerModel.addObserver(this);
		m_markerPolygon = new int[8];
	}

	public void paintControl(PaintEvent e) {
		if (m_rulerModel.isVisible() && m_rulerModel.getPosition() > m_rulerModel.getMinimumPosition() && e.x < m_rulerModel.getMaximumPosition()) {
			Rectangle rect = m_parent.getClientArea();
			e.gc.setBackground(m_activatorColor);
			e.gc.setForeground(m_activatorColor);
			fillMarkerPolygon(m_rulerModel.getPosition(), rect.y);
			e.gc.fillPolygon(m_markerPolygon);
			e.gc.drawLine(m_rulerModel.getPosition(), rect.y, m_rulerModel.getPosition(), rect.y + rect.height);
		}
	}
	
	/**
	 * With x 100 and y 0 the points are (100,5), (95,0), (106,0) and (100,5) again: a downward
	 * triangle whose apex touches the line, with the last pair repeating the first.
	 */
	private void fillMarkerPolygon(int x, int y) {
		m_markerPolygon[0] = x;
		m_markerPolygon[1] = y + getArrowHeight();
		m_markerPolygon[2] = x - getArrowWidth() / 2;
		m_markerPolygon[3] = y;
		m_markerPolygon[4] = x + getArrowWidth() / 2 + 1;
		m_markerPolygon[5] = y;
		m_markerPolygon[6] = x;
		m_markerPolygon[7] = y + getArrowHeight();
	}
	
	private int getArrowHeight() {
		return DEAFULT_ARROW_HEIGHT;
	}
	
	private int getArrowWidth() {
		return DEFAULT_ARROW_WIDTH;
	}

	public void widgetDisposed(DisposeEvent e) {
		if (m_activatorColor != null && !m_activatorColor.isDisposed()) {
			m_activatorColor.dispose();
		}
		m_parent.removePaintListener(this);
		m_rulerModel.deleteObserver(this);
	}
	/**
	 * Builds a temporary SWT Region from the triangle and disposes it in the finally block, so the
	 * native handle is released even if contains throws.
	 */
	private boolean isInsideActivator(int x, int y) {
		Region r = new Region();
		try {
			r.add(m_markerPolygon);
			return r.contains(x, y);
		} finally {
			r.dispose();
		}
	}

	public void mouseDoubleClick(MouseEvent e) {
	}

	/**
	 * Presses at or left of the minimum are ignored. If neither branch changes the model,
	 * notifyObservers sends nothing, because no change was flagged.
	 */
	public void mouseDown(MouseEvent e) {
		if (e.x > m_rulerModel.getMinimumPosition()) {
			if (m_rulerModel.isVisible() && isInsideActivator(e.x, e.y)) {
				m_rulerModel.setVisible(false);
			} else if (isInsidePositionRegion(e.x, e.y)) {
				m_rulerModel.setPosition(e.x);
				m_rulerModel.setVisible(true);
			}
			m_rulerModel.notifyObservers();
		}
	}

	public boolean isInsidePositionRegion(int x, int y) {
		if (x > m_rulerModel.getMinimumPosition() && x < m_rulerModel.getMaximumPosition()) {
			return true;
		}
		return false;
	}

	public void mouseUp(MouseEvent e) {
	}

	public void update(Observable o, Object arg) {
		m_parent.redraw();
	}

}
