/*
 * Feeds the value-type combo with those value types of a UIComponents input whose event type is
 * visible and has at least one event, in the collection's iteration order.
 */
package com.lansatra.mc.latency.ui.table.values;

import com.lansatra.mc.latency.ui.uimodel.UIComponents;
import com.lansatra.mc.latency.ui.uimodel.UIEventType;
import com.lansatra.mc.latency.ui.uimodel.UIEventValueType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class UIEventValueTypeProvider implements IStructuredContentProvider {
	public Object[] getElements(Object inputElement) {

		ArrayList<UIEventValueType> result = new ArrayList<UIEventValueType>();

		assert (inputElement instanceof UIComponents);

		// With assertions disabled, a non-UIComponents input yields an empty array instead of
		// failing.
		if (inputElement instanceof UIComponents) {
			UIComponents components = ((UIComponents) inputElement);

			Collection types = components.getValueTypes();

			for (Iterator iterator = types.iterator(); iterator.hasNext();) {
				UIEventValueType type = (UIEventValueType) iterator.next();
				UIEventType uiType = type.getEventType();
				if (uiType.getEventType().getEventCount() > 0 && uiType.isVisible()) {
					result.add(type);
				}
			}

		}

		return result.toArray();
	}

	/**
	 * Holds no state, so dispose and inputChanged have nothing to do.
	 */
	public void dispose() {

	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}

}
