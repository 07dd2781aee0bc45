package com.lansatra.mc.console.ui.profiler.exception;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Two-level tree. A Template input yields its packages, and a package yields its exceptions. Any
 * other input gives empty arrays.
 */
public class ExceptionModelProvider implements ITreeContentProvider {

	/**
	 * Only packages have children. Every other element gets an empty array, never null.
	 */
	public Object[] getChildren(Object parentElement) {
		Object[] exceptions = new Object[0];
		if (parentElement instanceof Package) {
			exceptions = ((Package)parentElement).getExceptions().toArray();
		}
		return exceptions;
	}

	/**
	 * Only exceptions report a parent, so packages are treated as roots.
	 */
	public Object getParent(Object element) {
		Object parentClass = null;
		if (element instanceof ProfiledException) {
			parentClass = ((ProfiledException)element).getParent();
		}
		return parentClass;
	}
	
	public boolean hasChildren(Object element) {
		boolean hasChildren = false;
        if (element instanceof Package) {
           	hasChildren = ((Package)element).hasExceptions();
        }
        return hasChildren;
	} 

	public Object[] getElements(Object inputElement) {
		Object[] classes = new Object[0];
		if (inputElement instanceof Template) {
			classes = ((Template)inputElement).getAllPackages().toArray();
		}
		return classes;
	}

	public void dispose() {
	}
	
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
}
