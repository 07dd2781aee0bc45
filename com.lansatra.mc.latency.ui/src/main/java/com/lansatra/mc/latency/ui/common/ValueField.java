/*
 * Turns a value into display text by asking the value descriptor's content type first and only
 * then the object's runtime type. Each case hands the value to one of the shared static field
 * formatters declared here. A time stamp, time span or data content type therefore wins over what
 * the object is, and anything unmatched goes to the superclass formatter.
 */
package com.lansatra.mc.latency.ui.common;

import com.lansatra.jra.model.la.values.IValueDescriptor;
import com.lansatra.mc.common.IMCMethod;
import com.lansatra.mc.common.IMCThread;
import com.lansatra.mc.common.IMCType;
import com.lansatra.mc.ui.model.fields.BooleanField;
import com.lansatra.mc.ui.model.fields.ByteField;
import com.lansatra.mc.ui.model.fields.ClassField;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.NumberField;
import com.lansatra.mc.ui.model.fields.StringField;
import com.lansatra.mc.ui.model.fields.ThreadField;
import com.lansatra.mc.ui.model.fields.TimeField;
import com.lansatra.mc.ui.model.fields.TimeSpanField;
import com.lansatra.mc.ui.model.fields.MethodField;

/**
 * A special formatter for values.
 * <p>
 * Responds to metadata as opposed to data object type.
 */
public class ValueField extends Field {

	/**
	 * Each static formatter takes the next counter value, so declaration order fixes the ids: the
	 * time span field gets 0 and the number field gets 8.
	 */
	static int FIELD_COUNTER = 0;
	public static final Field FIELD_TIME_SPAN = new TimeSpanField(FIELD_COUNTER++);
	public static final Field FIELD_TIME_STAMP = new TimeField(FIELD_COUNTER++);
	public static final Field FIELD_CLASS = new ClassField(FIELD_COUNTER++);
	public static final Field FIELD_THREAD = new ThreadField(FIELD_COUNTER++);
	public static final MethodField FIELD_METHOD = new MethodField(FIELD_COUNTER++);
	public static final Field FIELD_STRING = new StringField(FIELD_COUNTER++);
	public static final Field FIELD_MEMORY = new ByteField(FIELD_COUNTER++);
	public static final Field FIELD_BOOLEAN = new BooleanField(FIELD_COUNTER++);
	public static final Field FIELD_NUMBER = new NumberField(FIELD_COUNTER++);
	
	/**
	 * Stays null until setValueDescriptor is called; while null, formatting goes by object type
	 * alone.
	 */
	private IValueDescriptor m_valueDescriptor;

	public ValueField(int id) {
		super(id);
	}

	/**
	 * @param desc the descriptor to use if given
	 */
	public void setValueDescriptor(IValueDescriptor desc) {
		this.m_valueDescriptor = desc;
	}

	/**
	 * The content-type checks run before the instanceof checks on purpose, so a Long tagged
	 * "time_stamp" is formatted as a time rather than as a plain number.
	 */
	public String formatObject(Object object) {

		// metadata
		if (m_valueDescriptor != null && m_valueDescriptor.getContentType() != null) {
			String contentType = m_valueDescriptor.getContentType();

			if ("time_stamp".equals(contentType)) {
				return FIELD_TIME_STAMP.formatObject(object);
			}

			// Only a Number is converted as a time span; any other object with this content type
			// falls through to the type checks below.
			if (object instanceof Number && "time_span".equals(contentType)) {
				// Integer division truncates, so 2,500,000 becomes 2 and anything under 1,000,000
				// becomes 0.
				long millis = ((Number) object).longValue() / 1000000;
				return FIELD_TIME_SPAN.formatObject(new Long(millis));
			}

			if ("data".equals(contentType)) {
				return FIELD_MEMORY.formatObject(object);
			}
		}

		if (object instanceof IMCMethod) {
			return FIELD_METHOD.formatObject(object);
		}
		
		if (object instanceof IMCType) {
			return FIELD_CLASS.formatObject(object);
		}
		
		if (object instanceof IMCThread) {
			return FIELD_THREAD.formatObject(object);
		}

		if (object instanceof Boolean) {
			return FIELD_BOOLEAN.formatObject(object);
		}

		if (object instanceof Number) {
			return FIELD_NUMBER.formatObject(object);
		}

		if (object instanceof String) {
			return FIELD_STRING.formatObject(object);
		}

		// Reached by null and by every type not tested above.
		return super.formatObject(object);
	}
}
