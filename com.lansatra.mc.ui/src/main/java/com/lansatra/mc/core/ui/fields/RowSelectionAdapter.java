package com.lansatra.mc.core.ui.fields;

import com.lansatra.mc.ui.model.fields.Row;

import org.eclipse.jface.viewers.ISelectionProvider;

/**
 * A selection provider showing the elements of the selected {@link Row}s of a field viewer.
 */
public class RowSelectionAdapter extends SelectionAdapter {
	public RowSelectionAdapter(ISelectionProvider provider) {
		super(provider);
	}

	@Override
	public Object convertSelectedObject(Object selectedObject) {
		return selectedObject instanceof Row ? ((Row) selectedObject).getElement() : selectedObject;
	}
}
