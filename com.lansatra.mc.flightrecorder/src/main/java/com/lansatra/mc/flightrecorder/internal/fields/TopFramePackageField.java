/*
 * Derives a hidden, synthetic string field naming the package of the method in the valid top frame
 * of a stack trace that another field yields for the same event. Names pass through
 * PackageNames.display, so they read the same as in MethodPackageField and ClassPackageField.
 */
package com.lansatra.mc.flightrecorder.internal.fields;

import com.lansatra.mc.common.unit.UnitLookup;
import com.lansatra.mc.flightrecorder.internal.model.FLRFrame;
import com.lansatra.mc.flightrecorder.internal.model.FLRStackTrace;
import com.lansatra.mc.flightrecorder.provider.Field;
import com.lansatra.mc.flightrecorder.spi.FieldType;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IField;

/**
 * Fetches the package of the method of the top frame from the stack trace, null if there is none.
 */
public final class TopFramePackageField extends Field {

	private final IField m_field;

	public TopFramePackageField(IEventType type, String attributIdentifier, IField field) {
		super(type, "(" + attributIdentifier + ".package)"); //$NON-NLS-1$ //$NON-NLS-2$
		this.m_field = field;
		setName("Stacktrace (Top Frame : Package)");
		setDescription("The package the method on top of the stack belongs to.");
		setFieldType(FieldType.STRING);
		setContentType(UnitLookup.PACKAGE.getIdentifier());
		setVisible(false);
		setSynthetic(true);
	}

	@Override
	public Object getValue(IEvent event) {
		Object o = m_field.getValue(event);
		// A value that is not an FLRStackTrace, including null, yields null, and so does a trace
		// with no valid top frame.
		if (o instanceof FLRStackTrace) {
			FLRFrame frame = ((FLRStackTrace) o).getValidTopFrame();
			if (frame != null) {
				// An empty package name is returned as "(default package)".
				return PackageNames.display(frame.getMethod().getPackageName());
			}
		}
		return null;
	}
}
