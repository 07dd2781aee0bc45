/*
 * Supplies the rows of a two-column key/value table from a Map: one row per entry, with the key in
 * column 0 and the value in column 1.
 */
package com.lansatra.mc.core.ui.fields;

import com.lansatra.mc.ui.fields.AbstractFieldTableContentProvider;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.StringField;

import java.util.Map;

/**
 * Content of a key/value table of a Map.
 */
public class MapContentProvider extends AbstractFieldTableContentProvider {
	/**
	 * Indexes 0 and 1 match the positions in the array that getColumnObject returns.
	 */
	public static final Field FIELD_KEY = new StringField(0);
	public static final Field FIELD_VALUE = new StringField(1);

	static {
		FIELD_KEY.IDENTIFIER = "FIELD_KEY"; //$NON-NLS-1$
		FIELD_KEY.setName(Messages.MapContentProvider_KEY);
		FIELD_VALUE.IDENTIFIER = "FIELD_VALUE"; //$NON-NLS-1$
		FIELD_VALUE.setName(Messages.MapContentProvider_VALUE);
	}

	@Override
	protected Object[] getRowElements(Object inputElement) {
		if (inputElement instanceof Map) {
			return ((Map<?, ?>) inputElement).entrySet().toArray();
		}
		// Any input that is not a Map, null included, gives an empty table.
		return EMPTY_OBJECT_ARRAY;
	}

	@Override
	protected Object[] getColumnObject(Object rowElement) {
		Map.Entry<?, ?> entry = (Map.Entry<?, ?>) rowElement;
		return new Object[] {entry.getKey(), entry.getValue()};
	}
}
