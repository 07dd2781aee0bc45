/*
 * Adapts the subclass's plain row elements to a tree viewer by wrapping each one in a Row with its
 * column values, and unwrapping the Rows the viewer hands back before asking the subclass for
 * children.
 */
package com.lansatra.mc.ui.fields;

import com.lansatra.mc.ui.model.fields.Row;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content of a field tree: the subclass gives the root elements, the children and the column
 * values of each element; the viewer gets {@link Row}s.
 */
public abstract class AbstractFieldTreeContentProvider implements ITreeContentProvider {
	protected abstract Object[] getRowElements(Object inputElement);

	protected abstract Object[] getColumnObject(Object rowElement);

	protected Object[] getRowChildren(Object parentElement) {
		return new Object[0];
	}

	protected boolean hasRowChildren(Object element) {
		return getRowChildren(element).length > 0;
	}

	/**
	 * A null array from the subclass becomes empty; otherwise each element gets a new Row with its
	 * column values, built again on every call.
	 */
	private Object[] toRows(Object[] elements) {
		if (elements == null) {
			return new Object[0];
		}
		Row[] rows = new Row[elements.length];
		for (int i = 0; i < elements.length; i++) {
			rows[i] = new Row(elements[i], getColumnObject(elements[i]));
		}
		return rows;
	}

	/**
	 * Rows coming back from the viewer become their element; anything else passes unchanged.
	 */
	private static Object unwrap(Object element) {
		return element instanceof Row ? ((Row) element).getElement() : element;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		return toRows(getRowElements(inputElement));
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		return toRows(getRowChildren(unwrap(parentElement)));
	}

	@Override
	public boolean hasChildren(Object element) {
		return hasRowChildren(unwrap(element));
	}

	@Override
	public Object getParent(Object element) {
		return null;
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	@Override
	public void dispose() {
	}
}
