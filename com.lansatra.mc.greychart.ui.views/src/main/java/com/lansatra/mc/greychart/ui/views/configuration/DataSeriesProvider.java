package com.lansatra.mc.greychart.ui.views.configuration;

import com.lansatra.mc.greychart.ui.messages.internal.Messages;
import com.lansatra.mc.greychart.ui.model.DataSeriesDescriptor;
import com.lansatra.mc.ui.fields.AbstractFieldTableContentProvider;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.StringField;

import java.util.List;

/**
 * Content of the data series table of an axis: the input is the list of data series descriptors,
 * and each row shows the name and description of one of them.
 */
final class DataSeriesProvider extends AbstractFieldTableContentProvider {
	public static final Field FIELD_NAME = createField(
			Messages.CHART_COMPONENT_CONFIGURATION_DATA_SERIES_NAME_INPUT_TEXT, 0);
	public static final Field FIELD_DESCRIPTION = createField(
			Messages.CHART_COMPONENT_CONFIGURATION_DATA_SERIES_DESCRIPTION_INPUT_TEXT, 1);

	private static Field createField(String name, int index) {
		Field field = new StringField(index);
		field.setName(name);
		field.setWidthWeight(1);
		return field;
	}

	@Override
	protected Object[] getRowElements(Object input) {
		return ((List<?>) input).toArray();
	}

	@Override
	protected Object[] getColumnObject(Object rowElement) {
		DataSeriesDescriptor descriptor = (DataSeriesDescriptor) rowElement;
		return new Object[] {descriptor.getName(), descriptor.getDescription()};
	}
}
