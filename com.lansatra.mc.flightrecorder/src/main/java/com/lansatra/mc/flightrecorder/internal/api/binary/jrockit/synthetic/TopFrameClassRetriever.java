/*
 * Exposes the class of the top stack frame's method as a hidden, synthetic attribute. The base
 * retriever reads the stack trace value at the given index of an event, and getValue takes its
 * first valid top frame and returns that frame's method type.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic;

import com.lansatra.mc.common.unit.UnitLookup;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.DataType;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.IndexedValueRetriever;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.ValueDescriptor;
import com.lansatra.mc.flightrecorder.internal.api.factories.FLRFrame;
import com.lansatra.mc.flightrecorder.internal.api.factories.FLRMethod;
import com.lansatra.mc.flightrecorder.internal.api.factories.FLRStackTrace;
import com.lansatra.mc.flightrecorder.spi.IEvent;

public final class TopFrameClassRetriever extends IndexedValueRetriever {

	public TopFrameClassRetriever(String path, String attributeIdentifier, int index) {
		super(createDesciptor(attributeIdentifier), path, index);
	}

	private static ValueDescriptor createDesciptor(String attributIdentifier) {
		ValueDescriptor builder = new ValueDescriptor();
		builder.setName("Stacktrace (Top Frame : Class)"); // TODO: Not hardcoded string
		builder.setDescription("The method in top of the stack"); // TODO: Not hardcoded string
		// An identifier of "stacktrace" yields "(stacktrace.class)", which keeps it apart from the
		// method, package and frame retrievers built on the same attribute.
		builder.setIdentifier("(" + attributIdentifier + ".class)");
		builder.setDataType(DataType.STRUCT);
		builder.setContentType(UnitLookup.CLASS.getIdentifier());
		return builder;
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public boolean isSynthetic() {
		return true;
	}

	@Override
	public Object getValue(IEvent event) {
		Object o = super.getValue(event);
		// Any value that is not an FLRStackTrace, or a trace with no valid top frame, gives null;
		// the cast requires the frame's method to be an FLRMethod.
		if (o instanceof FLRStackTrace) {
			FLRStackTrace s = (FLRStackTrace) o;
			FLRFrame topFrame = s.getValidTopFrame();
			if (topFrame != null) {
				return ((FLRMethod) topFrame.getMethod()).getType();
			}
		}
		return null;
	}
}
