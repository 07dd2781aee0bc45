/*
 * Arranges the visible children of a composite in one row or column. computeSize adds up each
 * child's preferred size, clamped to its min and max, plus spacing and margins. layout instead
 * shares the real client area by weight and then places each child across the direction according
 * to the alignment. A child without SimpleLayoutData is treated as min 0, max Integer.MAX_VALUE
 * and weight 1.
 */
package com.lansatra.mc.ui.layout;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Lays out controls in a row (horizontal) or column (vertical). The space along the direction is
 * shared by weight within the min and max sizes of the {@link SimpleLayoutData}; across, the
 * controls are aligned by the alignment.
 */
public class SimpleLayout extends Layout {
	/**
	 * Any value other than FILL, CENTER or END behaves like BEGINNING: the child gets its
	 * preferred size across and sits at the margin.
	 */
	public static final int ALIGN_BEGINNING = 0;
	public static final int ALIGN_FILL = 1;
	public static final int ALIGN_CENTER = 2;
	public static final int ALIGN_END = 3;

	private int m_alignment = ALIGN_FILL;
	private boolean m_horizontal = true;
	private int m_margin = 5;
	private int m_spacing = 5;

	public void setAlignment(int alignment) {
		m_alignment = alignment;
	}

	public void setHorizontalOrientation(boolean horizontal) {
		m_horizontal = horizontal;
	}

	/**
	 * The default is a fresh object on each call, so settings made on it are not kept.
	 */
	private static SimpleLayoutData getData(Control control) {
		Object data = control.getLayoutData();
		return data instanceof SimpleLayoutData ? (SimpleLayoutData) data : new SimpleLayoutData();
	}

	private static List<Control> visibleChildren(Composite composite) {
		List<Control> children = new ArrayList<Control>();
		for (Control child : composite.getChildren()) {
			if (child.getVisible()) {
				children.add(child);
			}
		}
		return children;
	}

	@Override
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		int along = 0;
		int across = 0;
		List<Control> children = visibleChildren(composite);
		for (Control child : children) {
			Point size = child.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
			SimpleLayoutData data = getData(child);
			// For example, a preferred width of 40 with a min of 60 counts as 60 in the total.
			int a = Math.min(Math.max(m_horizontal ? size.x : size.y, data.getMinSize()), data.getMaxSize());
			along += a;
			across = Math.max(across, m_horizontal ? size.y : size.x);
		}
		// n children have n - 1 gaps; with no children, the result is just the two margins (10 by
		// default).
		along += Math.max(0, children.size() - 1) * m_spacing + 2 * m_margin;
		across += 2 * m_margin;
		Point p = m_horizontal ? new Point(along, across) : new Point(across, along);
		// A given hint replaces the computed value for that axis instead of limiting it.
		return new Point(wHint == SWT.DEFAULT ? p.x : wHint, hHint == SWT.DEFAULT ? p.y : hHint);
	}

	@Override
	protected void layout(Composite composite, boolean flushCache) {
		Rectangle area = composite.getClientArea();
		List<Control> children = visibleChildren(composite);
		int n = children.size();
		if (n == 0) {
			return;
		}
		int total = (m_horizontal ? area.width : area.height) - 2 * m_margin - (n - 1) * m_spacing;
		int acrossSpace = (m_horizontal ? area.height : area.width) - 2 * m_margin;
		int[] sizes = new int[n];
		boolean[] fixed = new boolean[n];
		// Share the space by weight; a control that would leave its min/max range gets its bound
		// and the rest is shared again among the others.
		boolean changed = true;
		// Each pass fixes at most one control and then starts again, so the loop ends after at
		// most n + 1 passes. Example: total 300, two controls of weight 1, the first with max 100:
		// the first pass clamps it to 100, and the next pass gives the second control 300 - 100 =
		// 200.
		while (changed) {
			changed = false;
			int free = total;
			float weights = 0;
			for (int i = 0; i < n; i++) {
				if (fixed[i]) {
					free -= sizes[i];
				} else {
					weights += getData(children.get(i)).getWeight();
				}
			}
			for (int i = 0; i < n && !changed; i++) {
				if (fixed[i]) {
					continue;
				}
				SimpleLayoutData data = getData(children.get(i));
				// If all remaining weights are 0, the remaining controls get size 0. Rounding can
				// make the sizes add up to a pixel more or less than total.
				int size = weights > 0 ? Math.round(free * data.getWeight() / weights) : 0;
				if (size < data.getMinSize() || size > data.getMaxSize()) {
					sizes[i] = size < data.getMinSize() ? data.getMinSize() : data.getMaxSize();
					fixed[i] = true;
					changed = true;
				} else {
					sizes[i] = size;
				}
			}
		}
		int pos = m_margin;
		for (int i = 0; i < n; i++) {
			Control child = children.get(i);
			Point pref = child.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
			// The preferred size across is capped at the space available, so ALIGN_CENTER and
			// ALIGN_END never give a position before the margin.
			int prefAcross = Math.min(m_horizontal ? pref.y : pref.x, acrossSpace);
			int acrossSize = m_alignment == ALIGN_FILL ? acrossSpace : prefAcross;
			int acrossPos = m_margin;
			if (m_alignment == ALIGN_CENTER) {
				acrossPos += (acrossSpace - acrossSize) / 2;
			} else if (m_alignment == ALIGN_END) {
				acrossPos += acrossSpace - acrossSize;
			}
			if (m_horizontal) {
				child.setBounds(area.x + pos, area.y + acrossPos, sizes[i], acrossSize);
			} else {
				child.setBounds(area.x + acrossPos, area.y + pos, acrossSize, sizes[i]);
			}
			pos += sizes[i] + m_spacing;
		}
	}
}
