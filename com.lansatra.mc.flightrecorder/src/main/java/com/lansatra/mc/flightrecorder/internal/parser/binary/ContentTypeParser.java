/*
 * Reads one content type record: an int pool index, a name, a description, a one-byte data type
 * and an int structure index. The structure index is resolved against the data structures passed
 * in at construction, so those must be parsed before any content type.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

import com.lansatra.mc.flightrecorder.internal.parser.model.ContentType;
import com.lansatra.mc.flightrecorder.internal.parser.model.DataStructure;
import com.lansatra.mc.flightrecorder.internal.parser.model.DataType;

/**
 * Parser for content types.
 *
 */
final class ContentTypeParser implements ITypedParser<ContentType> {
	// parsers used
	private final UTFStringParser NAME_PARSER = new UTFStringParser();
	private final UTFStringParser DESCRIPTION_PARSER = new UTFStringParser();
	private final DataTypeParser DATA_TYPE = new DataTypeParser();
	private DataStructure[] dataStructures;

	/**
	 * Constructor.
	 *
	 * @param dataStructures
	 *            the data structures that have been read from file
	 */
	public ContentTypeParser(DataStructure[] dataStructures) {
		this.dataStructures = dataStructures;
	}

	public ContentType read(byte[] data, Offset offset) {
		// The fields are read in the order they are stored, since each read moves the shared
		// cursor.
		int constantPoolIndex = IntegerParser.readInt(data, offset);
		final String name = NAME_PARSER.read(data, offset);
		final String description = DESCRIPTION_PARSER.read(data, offset);
		final DataType dataType = DATA_TYPE.read(data, offset);
		int structIndex = IntegerParser.readInt(data, offset);
		// The structure index is not range checked, so an index outside dataStructures throws
		// ArrayIndexOutOfBoundsException.
		return new ContentType(constantPoolIndex, name, description, dataType, dataStructures[structIndex].getValueDescriptors()); 
	}

	@Override
	public ContentType[] createArray(int length) {
		// Lets generic code allocate a ContentType array of the right element type.
		return new ContentType[length];
	}
}
