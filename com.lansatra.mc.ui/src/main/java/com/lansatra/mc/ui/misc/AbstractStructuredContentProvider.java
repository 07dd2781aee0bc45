/*
 * Gives empty inputChanged and dispose bodies, so a subclass only has to write getElements;
 * EMPTY_ARRAY is a shared zero-length result for it to return.
 */
package com.lansatra.mc.ui.misc;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * A structured content provider whose subclass gives only getElements.
 */
public abstract class AbstractStructuredContentProvider implements IStructuredContentProvider {
	public static final Object[] EMPTY_ARRAY = new Object[0];

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	@Override
	public void dispose() {
	}
}
