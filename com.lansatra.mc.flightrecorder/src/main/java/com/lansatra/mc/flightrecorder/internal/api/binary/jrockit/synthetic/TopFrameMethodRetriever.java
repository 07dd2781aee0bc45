/*
 * Exposes the method of the top valid stack frame as a hidden, synthetic attribute, built over the
 * stack trace value found at a fixed index of the event.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic;

import com.lansatra.mc.common.unit.UnitLookup;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.DataType;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.IndexedValueRetriever;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.ValueDescriptor;
import com.lansatra.mc.flightrecorder.internal.api.factories.FLRFrame;
import com.lansatra.mc.flightrecorder.internal.api.factories.FLRStackTrace;
import com.lansatra.mc.flightrecorder.spi.IEvent;

/** A retriever that from a stack trace, returns the top frame's method. */
public final class TopFrameMethodRetriever extends IndexedValueRetriever {

	public TopFrameMethodRetriever(String path, String attributIdentifier, int index) {
		super(createDesciptor(attributIdentifier), path, index);
	}

	private static ValueDescriptor createDesciptor(String attributIdentifier) {
		ValueDescriptor builder = new ValueDescriptor();
		builder.setName("Stacktrace (Top Frame : Method)"); // TODO: Not hardcoded string
		builder.setDescription("The method on top of the stack");
		// For the identifier "stacktrace" this gives "(stacktrace.method)", tagged with the method
		// content type.
		builder.setIdentifier("(" + attributIdentifier + ".method)");
		builder.setDataType(DataType.STRUCT);
		builder.setContentType(UnitLookup.METHOD.getIdentifier());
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
		// Returns the frame's method as is, without the FLRMethod cast that the class retriever
		// uses; non-trace values and traces with no valid top frame give null.
		if (o instanceof FLRStackTrace) {
			FLRStackTrace s = (FLRStackTrace) o;
			FLRFrame frame = s.getValidTopFrame();
			if(frame != null) {
				return frame.getMethod();
			}
		}
		return null;
	}
}
