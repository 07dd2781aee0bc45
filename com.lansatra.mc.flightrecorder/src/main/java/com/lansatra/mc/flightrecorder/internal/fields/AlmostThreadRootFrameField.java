/*
 * Supplies a hidden, synthetic field whose value is the second-to-last frame of the stack trace
 * held by another field, that is, the frame next to the thread root. When that frame cannot be
 * obtained, it returns one shared placeholder frame.
 */
package com.lansatra.mc.flightrecorder.internal.fields;

import com.lansatra.mc.common.IMCFrame;
import com.lansatra.mc.common.unit.UnitLookup;
import com.lansatra.mc.flightrecorder.internal.model.FLRFrame;
import com.lansatra.mc.flightrecorder.internal.model.FLRMethod;
import com.lansatra.mc.flightrecorder.internal.model.FLRStackTrace;
import com.lansatra.mc.flightrecorder.internal.model.FLRType;
import com.lansatra.mc.flightrecorder.provider.Field;
import com.lansatra.mc.flightrecorder.spi.FieldType;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IField;

/**
 * Fetches the almost thread root frame from the stack trace.
 * 
 */
public final class AlmostThreadRootFrameField extends Field {

	private final IField m_field;
	/**
	 * The same instance is returned for every unresolved value, so callers can compare against it.
	 */
	public static final IMCFrame UNKNOWN = createUnknownFrame();

	public AlmostThreadRootFrameField(IEventType type, String attributIdentifier, IField field) {
		// For an attribute "stackTrace", the identifier becomes
		// "(stackTrace.almostThreadRootframe)".
		super(type, "(" + attributIdentifier + ".almostThreadRootframe)");
		this.m_field = field;
		setName("Stacktrace (Almost Thread Root Frame)");
		setDescription("The frame next to the top frame.");
		setFieldType(FieldType.OBJECT);
		setContentType(UnitLookup.METHOD.getIdentifier());
		setVisible(false);
		setSynthetic(true);
	}

	private static IMCFrame createUnknownFrame() {
		FLRFrame f = new FLRFrame();
		f.setType(IMCFrame.Type.UNKNOWN);
		FLRMethod m = new FLRMethod();
		FLRType type = new FLRType("~ UNCLASSIFIABLE ~");
		m.setType(type);
		m.setPackageName(""); //$NON-NLS-1$
		m.setClassName("~ UNCLASSIFIABLE ~"); //$NON-NLS-1$
		m.setMethodName(""); //$NON-NLS-1$
		m.setFormalDescriptor("()V;"); //$NON-NLS-1$
		f.setMethod(m);
		return f;
	}

	@Override
	public Object getValue(IEvent event) {
		// Any value that is not an FLRStackTrace, including null, falls through to UNKNOWN. So
		// does a trace too short or too long to have the frame.
		Object o = m_field.getValue(event);
		if (o instanceof FLRStackTrace) {
			FLRFrame f = ((FLRStackTrace) o).getAlmostThreadRootFrame();
			if (f != null) {
				return f;
			}
		}
		return UNKNOWN;
	}

}
