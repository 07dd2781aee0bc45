package com.lansatra.mc.jra.ui.common;

import javax.swing.JComponent;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A canvas that shows a JComponent drawn over the whole navigator range and marks the viewport,
 * the part of the range that is looked at, on top of it. The viewport can be dragged with the
 * mouse, or a new one selected by dragging outside it; zoom and translate change it too. Every
 * change of the viewport is passed to the navigator listeners.
 */
public class JComponentNavigator extends SwingComponentCanvas implements MouseListener, MouseMoveListener {

	/**
	 * Zooming in divides the viewport length by this, zooming out multiplies it.
	 */
	private static final double ZOOM_FACTOR = 2.0;

	/**
	 * A translation moves the viewport by this part of its length.
	 */
	private static final double TRANSLATE_FRACTION = 0.5;

	private final ListenerList m_listeners = new ListenerList();

	private double m_rangeStart = 0;
	private double m_rangeEnd = 1;
	private double m_viewportStart = 0;
	private double m_viewportEnd = 1;

	private boolean m_invalid = true;
	private int m_lastWidth = -1;
	private int m_lastHeight = -1;

	/**
	 * The x of the mouse press, or -1 when no drag is going on.
	 */
	private int m_dragStartX = -1;
	private boolean m_moveViewport;
	private double m_dragViewportStart;

	public JComponentNavigator(Composite parent, FormToolkit toolkit, JComponent component) {
		super(parent, component, SWT.NO_BACKGROUND);
		if (toolkit != null) {
			toolkit.adapt(this);
		}
		addMouseListener(this);
		addMouseMoveListener(this);
	}

	/**
	 * Lays out the component to the client area; called before painting after a resize or an
	 * invalidation.
	 */
	protected void layoutJComponent(JComponent component) {
		Rectangle r = getClientArea();
		component.setBounds(0, 0, r.width, r.height);
	}

	public void addNavigatorListener(NavigatorListener listener) {
		m_listeners.add(listener);
	}

	public void removeNavigatorListener(NavigatorListener listener) {
		m_listeners.remove(listener);
	}

	/**
	 * Sets the whole range the navigator shows. The viewport is kept inside it.
	 */
	public void setNavigatorRange(double start, double end) {
		m_rangeStart = start;
		m_rangeEnd = end;
		clampViewport();
	}

	/**
	 * Sets the viewport without telling the listeners.
	 */
	public void setViewport(double start, double end) {
		m_viewportStart = Math.min(start, end);
		m_viewportEnd = Math.max(start, end);
		clampViewport();
		if (!isDisposed()) {
			redraw();
		}
	}

	public double getViewportStart() {
		return m_viewportStart;
	}

	public double getViewportEnd() {
		return m_viewportEnd;
	}

	/**
	 * Makes the next paint lay out the component again.
	 */
	public void invalidateNavigator(boolean invalidate) {
		m_invalid = m_invalid || invalidate;
	}

	/**
	 * Halves (zoomIn) or doubles the viewport around its centre.
	 */
	public void zoom(boolean zoomIn) {
		double center = (m_viewportStart + m_viewportEnd) / 2;
		double length = m_viewportEnd - m_viewportStart;
		length = zoomIn ? length / ZOOM_FACTOR : length * ZOOM_FACTOR;
		changeViewport(center - length / 2, center + length / 2);
	}

	/**
	 * Moves the viewport by half its length towards the end of the range (forward) or its start.
	 */
	public void translate(boolean forward) {
		double delta = (m_viewportEnd - m_viewportStart) * TRANSLATE_FRACTION;
		if (!forward) {
			delta = -delta;
		}
		changeViewport(m_viewportStart + delta, m_viewportEnd + delta);
	}

	private void changeViewport(double start, double end) {
		setViewport(start, end);
		fireNavigatorChange();
	}

	protected void fireNavigatorChange() {
		Object[] listeners = m_listeners.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			((NavigatorListener) listeners[i]).onNavigatorChange(this, m_viewportStart, m_viewportEnd);
		}
	}

	/**
	 * Keeps the viewport inside the range; a viewport longer than the range becomes the range.
	 */
	private void clampViewport() {
		double length = m_viewportEnd - m_viewportStart;
		if (length > m_rangeEnd - m_rangeStart) {
			m_viewportStart = m_rangeStart;
			m_viewportEnd = m_rangeEnd;
			return;
		}
		if (m_viewportStart < m_rangeStart) {
			m_viewportStart = m_rangeStart;
			m_viewportEnd = m_rangeStart + length;
		}
		if (m_viewportEnd > m_rangeEnd) {
			m_viewportEnd = m_rangeEnd;
			m_viewportStart = m_rangeEnd - length;
		}
	}

	private int toPixel(double value) {
		double length = m_rangeEnd - m_rangeStart;
		if (length <= 0) {
			return 0;
		}
		return (int) Math.round((value - m_rangeStart) / length * getClientArea().width);
	}

	private double toValue(int x) {
		int width = Math.max(1, getClientArea().width);
		return m_rangeStart + (m_rangeEnd - m_rangeStart) * x / width;
	}

	public void paintControl(PaintEvent e) {
		Rectangle r = getClientArea();
		if (r.width <= 0 || r.height <= 0) {
			return;
		}
		if (m_invalid || r.width != m_lastWidth || r.height != m_lastHeight) {
			layoutJComponent(getJComponent());
			m_invalid = false;
			m_lastWidth = r.width;
			m_lastHeight = r.height;
		}
		super.paintControl(e);

		int x1 = toPixel(m_viewportStart);
		int x2 = toPixel(m_viewportEnd);
		e.gc.setAlpha(96);
		e.gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
		e.gc.fillRectangle(r.x, r.y, x1 - r.x, r.height);
		e.gc.fillRectangle(x2, r.y, r.x + r.width - x2, r.height);
		e.gc.setAlpha(255);
		e.gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLUE));
		e.gc.drawRectangle(x1, r.y, Math.max(1, x2 - x1 - 1), r.height - 1);
	}

	public void mouseDown(MouseEvent e) {
		if (e.button != 1) {
			return;
		}
		m_dragStartX = e.x;
		int x1 = toPixel(m_viewportStart);
		int x2 = toPixel(m_viewportEnd);
		m_moveViewport = e.x >= x1 && e.x <= x2;
		m_dragViewportStart = m_viewportStart;
	}

	public void mouseMove(MouseEvent e) {
		if (m_dragStartX < 0) {
			return;
		}
		if (m_moveViewport) {
			double length = m_viewportEnd - m_viewportStart;
			double start = m_dragViewportStart + toValue(e.x) - toValue(m_dragStartX);
			setViewport(start, start + length);
		} else if (e.x != m_dragStartX) {
			setViewport(toValue(m_dragStartX), toValue(e.x));
		}
	}

	public void mouseUp(MouseEvent e) {
		if (m_dragStartX < 0) {
			return;
		}
		mouseMove(e);
		boolean changed = m_moveViewport || e.x != m_dragStartX;
		m_dragStartX = -1;
		if (changed) {
			fireNavigatorChange();
		}
	}

	public void mouseDoubleClick(MouseEvent e) {
	}
}
