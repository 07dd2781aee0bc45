/*
 * Content provider for the series combo: given a ChartDescriptor, it returns that descriptor's
 * data series descriptors in list order, copied into a new array on every call. Disposal and input
 * changes need no handling because it keeps no state.
 */
package com.lansatra.mc.greychart.ui.views.accessability;

import com.lansatra.mc.greychart.ui.model.ChartDescriptor;
import com.lansatra.mc.greychart.ui.model.DataSeriesDescriptor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

final class SimpleDataSeriesProvider implements IStructuredContentProvider {

	public Object[] getElements(Object inputElement) {
		List<DataSeriesDescriptor> descriptors = ((ChartDescriptor) inputElement)
				.getDataSeriesDescriptors();
		ArrayList<DataSeriesDescriptor> newList = new ArrayList<DataSeriesDescriptor>();
		for (DataSeriesDescriptor descriptor : descriptors) {
			newList.add(descriptor);
		}
		return newList.toArray();
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
