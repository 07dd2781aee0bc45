/*
 * Feeds JFace viewers whose input is a TemplateContainer, listing its templates as an array. Any
 * other input, null included, fails the instanceof check and yields no elements.
 */
package com.lansatra.mc.console.ui.profiler.common;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Provides the templates of a {@link TemplateContainer} input.
 */
public class TemplateContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof TemplateContainer) {
			return ((TemplateContainer) inputElement).getTemplates().toArray();
		}
		return new Object[0];
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
