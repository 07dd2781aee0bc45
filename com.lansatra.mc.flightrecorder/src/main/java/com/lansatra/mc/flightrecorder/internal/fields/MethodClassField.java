/*
 * Derives a hidden, synthetic object field holding the declaring class of the method that another
 * field yields for the same event. The value is read through the wrapped field on each getValue
 * call.
 */
package com.lansatra.mc.flightrecorder.internal.fields;

import com.lansatra.mc.common.unit.UnitLookup;
import com.lansatra.mc.flightrecorder.internal.model.FLRMethod;
import com.lansatra.mc.flightrecorder.provider.Field;
import com.lansatra.mc.flightrecorder.spi.FieldType;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IField;

/**
 * The class of a method value.
 */
public final class MethodClassField extends Field {

	private final IField m_field;

	public MethodClassField(IEventType type, String attributIdentifier, IField field) {
		// An attribute identifier "m" gives the identifier "(m.class)".
		super(type, "(" + attributIdentifier + ".class)"); //$NON-NLS-1$ //$NON-NLS-2$
		this.m_field = field;
		setName("Method : Class");
		setDescription("The class the method belongs to");
		setFieldType(FieldType.OBJECT);
		setContentType(UnitLookup.CLASS.getIdentifier());
		setVisible(false);
		setSynthetic(true);
	}

	@Override
	public Object getValue(IEvent event) {
		Object o = m_field.getValue(event);
		// Only an FLRMethod matches here, so null or a method of any other type yields null.
		if (o instanceof FLRMethod) {
			return ((FLRMethod) o).getType();
		}
		return null;
	}
}
