/*
 * Stacks the visible children of a composite top to bottom, each given the full inner width, with
 * fixed margins and spacing. computeSize sums the preferred heights for the parent's size request.
 * layout measures the same children at the actual width and then spreads any height left in the
 * client area over the children that grab vertical space.
 */
package com.lansatra.mc.ui.misc;

import com.lansatra.mc.core.ui.VerticalSectionLayoutData;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Lays out sections one below the other, each as wide as the composite. The height left over is
 * shared by the sections that grab vertical space (all, unless their
 * {@link VerticalSectionLayoutData} says otherwise).
 */
public class VerticalSectionLayout extends Layout {
	private final int m_marginWidth;
	private final int m_marginHeight;
	private final int m_spacing;

	public VerticalSectionLayout() {
		this(5, 5, 5);
	}

	public VerticalSectionLayout(int marginWidth, int marginHeight, int verticalSpacing) {
		m_marginWidth = marginWidth;
		m_marginHeight = marginHeight;
		m_spacing = verticalSpacing;
	}

	private static boolean grabs(Control control) {
		Object data = control.getLayoutData();
		// A control without VerticalSectionLayoutData grabs by default; only data whose
		// grabExcessVerticalSpace is false opts out.
		return !(data instanceof VerticalSectionLayoutData) || ((VerticalSectionLayoutData) data).grabExcessVerticalSpace;
	}

	private Control[] visibleChildren(Composite composite) {
		java.util.List<Control> children = new java.util.ArrayList<Control>();
		for (Control child : composite.getChildren()) {
			if (child.getVisible()) {
				children.add(child);
			}
		}
		return children.toArray(new Control[children.size()]);
	}

	@Override
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		int width = 0;
		int height = 0;
		// Children are measured at the width left after both margins, so wrapping content reports
		// the height it needs there; a hint smaller than the margins clamps to zero.
		int innerWidth = wHint == SWT.DEFAULT ? SWT.DEFAULT : Math.max(0, wHint - 2 * m_marginWidth);
		Control[] children = visibleChildren(composite);
		for (Control child : children) {
			Point size = child.computeSize(innerWidth, SWT.DEFAULT, flushCache);
			width = Math.max(width, size.x);
			height += size.y;
		}
		height += Math.max(0, children.length - 1) * m_spacing + 2 * m_marginHeight;
		width += 2 * m_marginWidth;
		return new Point(wHint == SWT.DEFAULT ? width : wHint, hHint == SWT.DEFAULT ? height : hHint);
	}

	@Override
	protected void layout(Composite composite, boolean flushCache) {
		Rectangle area = composite.getClientArea();
		int width = Math.max(0, area.width - 2 * m_marginWidth);
		Control[] children = visibleChildren(composite);
		int[] heights = new int[children.length];
		int used = 0;
		int grabbing = 0;
		for (int i = 0; i < children.length; i++) {
			heights[i] = children[i].computeSize(width, SWT.DEFAULT, flushCache).y;
			used += heights[i];
			if (grabs(children[i])) {
				grabbing++;
			}
		}
		// Height left after the margins, the preferred heights and the gaps between children. It
		// can be negative, and then no child grows and lower children may extend past the client
		// area.
		int free = area.height - 2 * m_marginHeight - used - Math.max(0, children.length - 1) * m_spacing;
		int y = area.y + m_marginHeight;
		for (int i = 0; i < children.length; i++) {
			int h = heights[i];
			if (free > 0 && grabbing > 0 && grabs(children[i])) {
				// The remainder goes to later grabbers: with 35 pixels free and two grabbers, the
				// first gets 35/2 = 17 and the last gets 18, so all of the free height is used.
				int extra = free / grabbing;
				h += extra;
				free -= extra;
				grabbing--;
			}
			children[i].setBounds(area.x + m_marginWidth, y, width, h);
			y += h + m_spacing;
		}
	}
}
