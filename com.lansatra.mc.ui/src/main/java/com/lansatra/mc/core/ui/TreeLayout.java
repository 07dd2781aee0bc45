package com.lansatra.mc.core.ui;

import org.eclipse.jface.viewers.TableLayout;

/**
 * Sizes the columns of a tree by their column data (pixels or weights).
 */
public class TreeLayout extends TableLayout {
}
