package com.lansatra.mc.latency.ui.table;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.fields.FieldToolkit;

import org.eclipse.jface.dialogs.IDialogSettings;

/**
 * Basic model for Fields and serialization helper.
 * 
 */
public class FieldModel {
	private Field[] fields;

	public FieldModel(Field[] fieldPrototypes) {
		// The array is built once. initFields and saveFieldData read and write this same array,
		// and getFields returns it directly.
		fields = FieldToolkit.instantiateFieldArray(fieldPrototypes);
	}

	/**
	 * Init the Fields with the settings
	 * 
	 * @param settings
	 */
	public void initFields(IDialogSettings settings) {
		FieldToolkit.fillFieldsFromDialogSettings(settings, fields);
	}

	public void saveFieldData(IDialogSettings settings) {
		FieldToolkit.fillDialogSettingsFromFields(fields, settings);
	}

	public Field[] getFields() {
		return fields;
	}
}
