package com.lansatra.mc.greychart.ui.views.chart;

import com.lansatra.mc.common.unit.ContentType;
import com.lansatra.mc.common.unit.UnitDescriptor;
import com.lansatra.mc.common.unit.UnitLookup;
import com.lansatra.mc.ui.model.fields.ByteField;
import com.lansatra.mc.ui.model.fields.NanosTimeStampField;
import com.lansatra.mc.ui.model.fields.NumberField;
import com.lansatra.mc.ui.model.fields.PercentageField;
import com.lansatra.mc.ui.model.fields.TimeSpanField;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Formats the tick values of an axis the way the table field of the axis unit's content type shows
 * them. Content types without a field of their own are shown as plain numbers.
 */
final class FieldFormatter extends Format {
	private static final long serialVersionUID = 1L;

	// Qualified, since Format.Field would hide an import.
	private final com.lansatra.mc.ui.model.fields.Field m_field;

	FieldFormatter(UnitDescriptor unit) {
		ContentType<?> contentType = unit.getDisplayUnit().getContentType();
		if (contentType.equals(UnitLookup.MEMORY)) {
			m_field = new ByteField(0);
		} else if (contentType.equals(UnitLookup.TIMESTAMP)) {
			m_field = new NanosTimeStampField(0);
		} else if (contentType.equals(UnitLookup.PERCENTAGE)) {
			m_field = new PercentageField(0);
		} else if (contentType.equals(UnitLookup.TIMESPAN)) {
			m_field = new TimeSpanField(0);
		} else {
			m_field = new NumberField(0);
		}
	}

	@Override
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		return toAppendTo.append(m_field.formatObject(obj));
	}

	/**
	 * Tick labels are not read back; parsing always fails.
	 */
	@Override
	public Object parseObject(String source, ParsePosition pos) {
		return null;
	}
}
