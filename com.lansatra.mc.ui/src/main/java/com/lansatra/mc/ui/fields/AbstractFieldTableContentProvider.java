package com.lansatra.mc.ui.fields;

import com.lansatra.mc.ui.model.fields.Row;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content of a field table: the subclass gives the row elements of the input and the column values
 * of each row element; the viewer gets {@link Row}s.
 */
public abstract class AbstractFieldTableContentProvider implements IStructuredContentProvider {
	public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

	private int m_index;

	protected abstract Object[] getRowElements(Object inputElement);

	protected abstract Object[] getColumnObject(Object rowElement);

	/**
	 * @return the number (from 1) of the row whose column values are being made
	 */
	protected int getIndex() {
		return m_index;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		Object[] elements = getRowElements(inputElement);
		if (elements == null) {
			return EMPTY_OBJECT_ARRAY;
		}
		Row[] rows = new Row[elements.length];
		for (int i = 0; i < elements.length; i++) {
			m_index = i + 1;
			rows[i] = new Row(elements[i], getColumnObject(elements[i]));
		}
		return rows;
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	@Override
	public void dispose() {
	}
}
