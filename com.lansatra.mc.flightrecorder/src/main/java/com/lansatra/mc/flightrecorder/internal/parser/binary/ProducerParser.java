/*
 * Reads one producer record field by field from a moving Offset, so the order of the reads is the
 * record layout. The relation names feed the data-structure parser, and the data structures then
 * feed both the event-type and content-type parsers, so these reads cannot be reordered.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

import com.lansatra.mc.flightrecorder.internal.parser.model.ContentType;
import com.lansatra.mc.flightrecorder.internal.parser.model.DataStructure;
import com.lansatra.mc.flightrecorder.internal.parser.model.EventTypeDescriptor;
import com.lansatra.mc.flightrecorder.internal.parser.model.ProducerDescriptor;

/**
 * Reads one producer of the chunk metadata: its id, name, description and URI, its relation names,
 * its data structures, its event types and its content types.
 */
final class ProducerParser implements ITypedParser<ProducerDescriptor> {
	private static final TypedArrayParser<String> RELATIONS_PARSER = new TypedArrayParser<String>(UTFStringParser.INSTANCE);

	@Override
	public ProducerDescriptor read(byte[] data, Offset offset) {
		int id = IntegerParser.readInt(data, offset);
		String name = UTFStringParser.INSTANCE.read(data, offset);
		String description = UTFStringParser.INSTANCE.read(data, offset);
		String uri = UTFStringParser.INSTANCE.read(data, offset);
		String[] relations = RELATIONS_PARSER.read(data, offset);
		DataStructure[] dataStructures = new DataStructureParser(relations).read(data, offset);
		// These parsers are built anew for each producer because they hold this producer's data
		// structures; only the relations parser is static and shared.
		EventTypeDescriptor[] eventTypes = new TypedArrayParser<EventTypeDescriptor>(new EventTypeParser(dataStructures))
				.read(data, offset);
		ContentType[] contentTypes = new TypedArrayParser<ContentType>(new ContentTypeParser(dataStructures)).read(data,
				offset);
		// The relation names and data structures are not passed on; they reach the descriptor only
		// through the event and content types built from them.
		return new ProducerDescriptor(id, name, description, uri, eventTypes, contentTypes);
	}

	/**
	 * This lets TypedArrayParser build the result array for a producer list.
	 */
	@Override
	public ProducerDescriptor[] createArray(int length) {
		return new ProducerDescriptor[length];
	}
}
