/*
 * Derives a hidden, synthetic object field holding the valid top frame of the stack trace that
 * another field yields for the same event.
 */
package com.lansatra.mc.flightrecorder.internal.fields;

import com.lansatra.mc.common.unit.UnitLookup;
import com.lansatra.mc.flightrecorder.internal.model.FLRStackTrace;
import com.lansatra.mc.flightrecorder.provider.Field;
import com.lansatra.mc.flightrecorder.spi.FieldType;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IField;

/**
 * Fetches the top frame (the first frame with a method) from the stack trace, null if there is none.
 */
public final class TopFrameField extends Field {

	private final IField m_field;

	public TopFrameField(IEventType type, String attributIdentifier, IField field) {
		// The suffix ".frame" keeps this identifier apart from the ".method", ".class" and
		// ".package" top-frame fields built on the same attribute.
		super(type, "(" + attributIdentifier + ".frame)"); //$NON-NLS-1$ //$NON-NLS-2$
		this.m_field = field;
		setName("Stacktrace (Top Frame)");
		setDescription("The frame on top of the stack");
		setFieldType(FieldType.OBJECT);
		setContentType(UnitLookup.METHOD.getIdentifier());
		setVisible(false);
		setSynthetic(true);
	}

	@Override
	public Object getValue(IEvent event) {
		Object o = m_field.getValue(event);
		// Whatever getValidTopFrame returns, including null, is passed on unchanged.
		if (o instanceof FLRStackTrace) {
			return ((FLRStackTrace) o).getValidTopFrame();
		}
		return null;
	}
}
