/*
 * Exposes the top valid frame itself, rather than a part of it, as a hidden, synthetic attribute
 * over the stack trace at a fixed event index. The other top-frame retrievers derive method, class
 * or package from the same frame.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic;

import com.lansatra.mc.common.unit.UnitLookup;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.DataType;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.IndexedValueRetriever;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.ValueDescriptor;
import com.lansatra.mc.flightrecorder.internal.api.factories.FLRStackTrace;
import com.lansatra.mc.flightrecorder.spi.IEvent;

/** A retriever that from a stack trace, returns the top frame. */
public final class TopFrameRetriever extends IndexedValueRetriever {

	public TopFrameRetriever(String path, String attributIdentifier, int index) {
		super(createDesciptor(attributIdentifier), path, index);
	}

	private static ValueDescriptor createDesciptor(String attributIdentifier) {
		ValueDescriptor builder = new ValueDescriptor();
		builder.setName("Stacktrace (Top Frame)"); // TODO: Not hardcoded string
		builder.setDescription("The frame on top of the stack");
		// The identifier "stacktrace" becomes "(stacktrace.frame)"; the descriptor reuses the
		// method content type.
		builder.setIdentifier("(" + attributIdentifier + ".frame)");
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
		if (o instanceof FLRStackTrace) {
			FLRStackTrace s = (FLRStackTrace) o;
			// Returned without a null check, so a trace with no valid top frame gives null, as
			// does a value that is not a stack trace.
			return s.getValidTopFrame();
		}
		return null;
	}
}
