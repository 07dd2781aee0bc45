/*
 * Feeds a JFace tree viewer a two-level tree: a Template input yields its classes as roots, each
 * Clazz yields its methods as children, and a Method points back to its Clazz. Any other element
 * type gets no children, no parent and no elements, so unexpected input shows an empty tree.
 */
package com.lansatra.mc.console.ui.profiler.method;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class MethodContentProvider implements ITreeContentProvider {

	public MethodContentProvider() {
	}

	public Object[] getChildren(Object parentElement) {
		Object[] methods = new Object[0];
		if (parentElement instanceof Clazz) {
			methods = ((Clazz) parentElement).getAllMethods().toArray();
		}
		return methods;
	}

	public Object getParent(Object element) {
		Object parentClass = null;
		if (element instanceof Method) {
			parentClass = ((Method) element).getParentClass();
		}
		return parentClass;
	}

	public boolean hasChildren(Object element) {
		boolean hasChildren= false;
		if (element instanceof Clazz) {
			hasChildren = ((Clazz) element).hasMethods();
		}
		return hasChildren;
	}

	public Object[] getElements(Object inputElement) {
		Object[] classes = new Object[0];
		if (inputElement instanceof Template) {
			classes = ((Template) inputElement).getAllClasses().toArray();
		}
		return classes;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
