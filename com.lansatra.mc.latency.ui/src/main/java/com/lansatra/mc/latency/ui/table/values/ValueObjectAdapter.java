package com.lansatra.mc.latency.ui.table.values;

import com.lansatra.jra.model.la.values.ValueObject;
import com.lansatra.mc.core.ui.fields.SelectionAdapter;

import org.eclipse.jface.viewers.ISelectionProvider;

/**
 * Supports generating selectable events from row objects of the graph view.
 * 
 *
 */
public class ValueObjectAdapter extends SelectionAdapter{

	/**
	 * Constructor
	 * 
	 * @param rowSelectionProvider the ISelectionProvider that provides the selection state
	 */
	public ValueObjectAdapter(ISelectionProvider rowSelectionProvider) {
		super(rowSelectionProvider);
	}

	
	/* (non-Javadoc)
	 * @see com.lansatra.mc.core.ui.fields.SelectionAdapter#convertSelectedObject(java.lang.Object)
	 */
	@Override
	public Object convertSelectedObject(Object selectedObject) {
		// A selected ValueObject is reduced to its raw value. Any other selection converts to
		// null.
		if (selectedObject instanceof ValueObject){
			return ((ValueObject) selectedObject).getValue();
		}
		return null;
	}
}
