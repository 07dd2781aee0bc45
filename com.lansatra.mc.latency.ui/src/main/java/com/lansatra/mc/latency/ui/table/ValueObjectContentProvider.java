/*
 * Turns an array of ValueObject into table rows of two columns: the descriptor name and the value
 * formatted through one reused ValueField.
 */
package com.lansatra.mc.latency.ui.table;

import com.lansatra.jra.model.la.values.IValueDescriptor;
import com.lansatra.jra.model.la.values.ValueObject;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.StringField;
import com.lansatra.mc.ui.fields.AbstractFieldTableContentProvider;
import com.lansatra.mc.ui.fields.FieldToolkit;
import com.lansatra.mc.latency.ui.common.ValueField;

public class ValueObjectContentProvider extends AbstractFieldTableContentProvider {

	public final ValueField m_formattingField; 
	
	public ValueObjectContentProvider() {
		m_formattingField=new ValueField(0);
	}

	public Object[] getColumnObject(Object inputRowElement) {

		Object[] result = new Object[FIELDCOUNT];

		ValueObject vObject = (ValueObject) inputRowElement;

		IValueDescriptor desc = vObject.getDescriptor();

		// The shared field is re-pointed at each row's descriptor before that row's value is
		// formatted.
		m_formattingField.setValueDescriptor(desc);

		result[FIELD_VALUE_DESCRIPTION.INDEX] = (desc != null) ? desc.getName() :null ;
		result[FIELD_VALUE_OBJECT.INDEX] = m_formattingField.formatObject(vObject.getValue());

		return result;
	}
	
	public Object[] getRowElements(Object inputElement) {
		// Any other input, including null, yields no rows.
		if (inputElement instanceof ValueObject[]) {
			return (ValueObject[]) inputElement;
		} else {
			return EMPTY_OBJECT_ARRAY;
		}

	}

	/**
	 * Must stay above the field constants: they take indices 0 and 1 from it, leaving it at 2 for
	 * the result array size.
	 */
	public static int FIELDCOUNT = 0;

	
	
	public static final Field FIELD_VALUE_DESCRIPTION = new StringField(FIELDCOUNT++);
	public static final Field FIELD_VALUE_OBJECT = new StringField(FIELDCOUNT++);
	
	static {
		FieldToolkit.initializeFields("com.lansatra.mc.latency.ui.table.fields", ValueObjectContentProvider.class);
	}
	
	
}
