/*
 * Draws a black vertical line through the whole client area of a composite at the RulerModel's
 * pixel position, and redraws the composite whenever the model notifies its observers. When the
 * composite is disposed, the instance releases its color and detaches from the model and from
 * paint events.
 */
package com.lansatra.mc.latency.ui.graph;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class RulerLine implements PaintListener, DisposeListener, Observer {

	private final Color m_rulerColor;
	private final Composite m_parent;
	private final RulerModel m_rulerModel;

	public RulerLine(Composite parent, RulerModel model) {
		m_parent = parent;
		m_rulerModel = model;
		m_parent.addDisposeListener(this);
		m_parent.addPaintListener(this);
		m_rulerColor = new Color(parent.getDisplay(), 0, 0, 0);
		m_rulerModel.addObserver(this);
	}

	public void paintControl(PaintEvent e) {
		// Drawn only when the model is visible, the position lies strictly right of the minimum,
		// and the repainted region starts left of the maximum.
		if (m_rulerModel.isVisible() && m_rulerModel.getPosition() > m_rulerModel.getMinimumPosition() && e.x < m_rulerModel.getMaximumPosition()) {
			Rectangle rect = m_parent.getClientArea();
			e.gc.setLineStyle(SWT.LINE_SOLID);
			e.gc.setForeground(m_rulerColor);
			e.gc.drawLine(m_rulerModel.getPosition(), rect.y, m_rulerModel.getPosition(), rect.y + rect.height);
		}
	}

	public void widgetDisposed(DisposeEvent e) {
		if (m_rulerColor != null && !m_rulerColor.isDisposed()) {
			m_rulerColor.dispose();
		}
		m_rulerModel.deleteObserver(this);
		m_parent.removePaintListener(this);
	}

	public void update(Observable o, Object arg) {
		m_parent.redraw();
	}

}
