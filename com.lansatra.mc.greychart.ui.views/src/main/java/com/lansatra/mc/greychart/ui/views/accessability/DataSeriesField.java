/*
 * Table column field that switches between five shared formatters (bytes, nanosecond timestamps,
 * percentages, time spans and plain numbers), chosen by AccessibleChartViewer from the content
 * type of an axis unit. The five child fields are static, so every column built from this class
 * shares the same instances.
 */
package com.lansatra.mc.greychart.ui.views.accessability;

import com.lansatra.mc.ui.model.fields.ByteField;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.MultiField;
import com.lansatra.mc.ui.model.fields.NanosTimeStampField;
import com.lansatra.mc.ui.model.fields.NumberField;
import com.lansatra.mc.ui.model.fields.PercentageField;
import com.lansatra.mc.ui.model.fields.TimeSpanField;

final class DataSeriesField extends MultiField {

	public static final Field BYTE_FIELD = new ByteField(0);
	public static final Field TIME_STAMP_FIELD = new NanosTimeStampField(1);
	public static final Field PERCENTAGE_FIELD = new PercentageField(2);
	public static final Field TIME_SPAN_FIELD = new TimeSpanField(3);
	public static final Field NUMBERFIELD_FIELD = new NumberField(4);

	static {
		BYTE_FIELD.IDENTIFIER = "0";
		TIME_STAMP_FIELD.IDENTIFIER = "1";
		PERCENTAGE_FIELD.IDENTIFIER = "2";
		TIME_SPAN_FIELD.IDENTIFIER = "3";
		NUMBERFIELD_FIELD.IDENTIFIER = "4";
	}

	public DataSeriesField(int index) {
		super(index);
	}

	public Field[] getChildren() {
		return new Field[] {BYTE_FIELD, TIME_STAMP_FIELD, PERCENTAGE_FIELD, TIME_SPAN_FIELD,
				NUMBERFIELD_FIELD };
	}

	public Field[] getSupportedChildren() {
		return getChildren();
	}

}
