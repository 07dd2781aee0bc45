/*
 * Derives a hidden, synthetic numeric field giving the Java thread id of the thread that another
 * field yields for the same event. The wrapped field is read again on each getValue call.
 */
package com.lansatra.mc.flightrecorder.internal.fields;

import com.lansatra.mc.common.unit.UnitLookup;
import com.lansatra.mc.flightrecorder.internal.model.FLRThread;
import com.lansatra.mc.flightrecorder.provider.Field;
import com.lansatra.mc.flightrecorder.spi.FieldType;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IField;

/**
 * The Java id of a thread value, null if it is not known.
 */
public final class JavaThreadIdField extends Field {

	private final IField m_field;

	public JavaThreadIdField(IEventType type, String attributIdentifier, IField field) {
		super(type, "(" + attributIdentifier + ".javaThreadId)"); //$NON-NLS-1$ //$NON-NLS-2$
		this.m_field = field;
		setName("Java Thread Id");
		setDescription("The Java id of the thread");
		setFieldType(FieldType.NUMERIC);
		setContentType(UnitLookup.COUNT.getIdentifier());
		setVisible(false);
		setSynthetic(true);
	}

	@Override
	public Object getValue(IEvent event) {
		Object o = m_field.getValue(event);
		// Only the FLRThread of the model package matches here. Null, any other type, and a thread
		// whose Java id was never set all give null.
		if (o instanceof FLRThread) {
			return ((FLRThread) o).getJavaId();
		}
		return null;
	}
}
