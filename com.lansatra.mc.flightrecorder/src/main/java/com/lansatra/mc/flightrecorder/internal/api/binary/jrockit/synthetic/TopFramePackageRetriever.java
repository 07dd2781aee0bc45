/*
 * Exposes the package name of the top valid frame's method as a hidden, synthetic attribute,
 * reading the stack trace at a fixed index of each event. An empty package name is replaced by a
 * readable label.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic;

import com.lansatra.mc.common.IMCFrame;
import com.lansatra.mc.common.unit.UnitLookup;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.DataType;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.IndexedValueRetriever;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.ValueDescriptor;
import com.lansatra.mc.flightrecorder.internal.api.factories.FLRStackTrace;
import com.lansatra.mc.flightrecorder.spi.IEvent;

public final class TopFramePackageRetriever extends IndexedValueRetriever {

	public TopFramePackageRetriever(String path, String attributeIdentifier, int index) {
		super(createDesciptor(attributeIdentifier), path, index);
	}

	private static ValueDescriptor createDesciptor(String attributIdentifier) {
		ValueDescriptor builder = new ValueDescriptor();
		builder.setName("Stacktrace (Top Frame : Package)"); // TODO: Not hardcoded
																// string
		builder.setDescription("The package the method on top of the stack belongs to."); // TODO:
																							// Not
																							// hardcoded
																							// string
		builder.setIdentifier("(" + attributIdentifier + ".package)");
		builder.setDataType(DataType.STRUCT);
		builder.setContentType(UnitLookup.PACKAGE.getIdentifier());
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
		// Anything other than an FLRStackTrace, or a trace with no valid top frame, yields null.
		Object o = super.getValue(event);
		if (o instanceof FLRStackTrace) {
			FLRStackTrace s = (FLRStackTrace) o;
			// Only getMethod is needed, so the frame is held through the IMCFrame interface.
			IMCFrame frame = s.getValidTopFrame();
			if (frame != null) {
				String packageName = frame.getMethod().getPackageName();
				// An empty name becomes "(default package)", a null name stays null, and any other
				// name, such as "java.util", is returned unchanged.
				if (packageName != null && packageName.length() == 0) {
					return "(default package)"; // TODO: Not hardcoded
				} else {
					return packageName;
				}
			}
		}
		return null;
	}
}
