/*
 * Derives a hidden, synthetic string field naming the package of the class that another field
 * yields for the same event. The wrapped field is read again on each getValue call.
 */
package com.lansatra.mc.flightrecorder.internal.fields;

import com.lansatra.mc.common.IMCType;
import com.lansatra.mc.common.unit.UnitLookup;
import com.lansatra.mc.flightrecorder.provider.Field;
import com.lansatra.mc.flightrecorder.spi.FieldType;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IField;

/**
 * The package of a class value.
 */
public final class ClassPackageField extends Field {

	private final IField m_field;

	public ClassPackageField(IEventType type, String attributIdentifier, IField field) {
		// An attribute identifier "t" gives the identifier "(t.package)".
		super(type, "(" + attributIdentifier + ".package)"); //$NON-NLS-1$ //$NON-NLS-2$
		this.m_field = field;
		setName("Class : Package");
		setDescription("The package the class belongs to");
		setFieldType(FieldType.STRING);
		setContentType(UnitLookup.PACKAGE.getIdentifier());
		setVisible(false);
		setSynthetic(true);
	}

	@Override
	public Object getValue(IEvent event) {
		Object o = m_field.getValue(event);
		// Null, or any value that is not an IMCType, yields null. An empty package name is shown
		// as "(default package)".
		if (o instanceof IMCType) {
			return PackageNames.display(((IMCType) o).getPackageName());
		}
		return null;
	}
}
