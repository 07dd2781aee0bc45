/*
 * Decodes one event type record from binary metadata into an EventTypeDescriptor, taking its value
 * layout from a data structure table given at construction.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

import com.lansatra.mc.flightrecorder.internal.parser.model.DataStructure;
import com.lansatra.mc.flightrecorder.internal.parser.model.EventTypeDescriptor;

final class EventTypeParser implements ITypedParser<EventTypeDescriptor> {
	private final UTFStringParser NAME = new UTFStringParser();
	private final UTFStringParser DESCRIPTION = new UTFStringParser();
	private final UTFStringParser PATH = new UTFStringParser();
	private DataStructure[] dataStructures;

	public EventTypeParser(DataStructure[] dataStructures) {
		this.dataStructures = dataStructures;
	}

	/**
	 * Reads in fixed order: an int id, UTF strings for name, description and path, four booleans,
	 * then an int index into the data structure table; an index outside the table throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public EventTypeDescriptor read(byte[] data, Offset offset) {
		int id = IntegerParser.readInt(data, offset);
		String name = NAME.read(data, offset);
		String description = DESCRIPTION.read(data, offset);
		String path = PATH.read(data, offset);
		boolean hasStartTime = BooleanParser.readBoolean(data, offset);
		boolean hasThread = BooleanParser.readBoolean(data, offset);
		boolean canHaveStacktrace = BooleanParser.readBoolean(data, offset);
		boolean isRequestable = BooleanParser.readBoolean(data, offset);
		int structIndex = IntegerParser.readInt(data, offset);
		// Skips four more bytes without reading them, so the next read from this offset starts
		// after them.
		offset.increase(4);
		return new EventTypeDescriptor(id, name, hasStartTime, hasThread, canHaveStacktrace, isRequestable,
				dataStructures[structIndex].getValueDescriptors(), description, path);
	}

	public EventTypeDescriptor[] createArray(int length) {
		return new EventTypeDescriptor[length];
	}
}
