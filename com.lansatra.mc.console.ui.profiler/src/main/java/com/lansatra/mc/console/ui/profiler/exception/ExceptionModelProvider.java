/*
 * Gives a tree viewer a two-level shape. A Template input yields its packages as roots, and each
 * Package yields its exceptions as children. Exceptions point back to their package through
 * getParent, while packages report no parent. Anything unrecognised gets an empty array, false or
 * null rather than an error.
 */
package com.lansatra.mc.console.ui.profiler.exception;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ExceptionModelProvider implements ITreeContentProvider {

	public Object[] getChildren(Object parentElement) {
		Object[] exceptions = new Object[0];
		if (parentElement instanceof Package) {
			exceptions = ((Package)parentElement).getExceptions().toArray();
		}
		return exceptions;
	}

	public Object getParent(Object element) {
		Object parentPackage = null;
		if (element instanceof ProfiledException) {
			parentPackage = ((ProfiledException)element).getParent();
		}
		return parentPackage;
	}
	
	public boolean hasChildren(Object element) {
		boolean hasChildren = false;
        if (element instanceof Package) {
           	// This decides whether the expand arrow is shown, so it has to agree with what
           	// getChildren returns for the same package.
           	hasChildren = ((Package)element).hasExceptions();
        }
        return hasChildren;
	} 

	public Object[] getElements(Object inputElement) {
		Object[] packages = new Object[0];
		if (inputElement instanceof Template) {
			packages = ((Template)inputElement).getAllPackages().toArray();
		}
		return packages;
	}

	public void dispose() {
	}
	
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
}
