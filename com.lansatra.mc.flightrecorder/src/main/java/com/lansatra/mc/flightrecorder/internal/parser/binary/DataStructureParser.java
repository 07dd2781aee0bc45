/*
 * Reads the table of data structures: a count, then for each structure a count of value
 * descriptors. Each descriptor record holds three strings, a transition, a data type, a content
 * type int, a data structure index int and four skipped bytes. Relation names come from the array
 * given at construction, picked through Synthetics.deduceRelationIndex. Each descriptor is given
 * the whole dataStructures array while it is still being filled, so it can point to any structure
 * by index.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

import com.lansatra.mc.flightrecorder.internal.parser.model.DataStructure;
import com.lansatra.mc.flightrecorder.internal.parser.model.DataType;
import com.lansatra.mc.flightrecorder.internal.parser.model.Transition;
import com.lansatra.mc.flightrecorder.internal.parser.model.ValueDescriptor;

/**
 * Parser for data structure descriptors.
 *
 */
final class DataStructureParser {
	// The parsers used to get the values.
	private final UTFStringParser IDENTIFIER = new UTFStringParser();
	private final UTFStringParser NAME = new UTFStringParser();
	private final UTFStringParser DESCRIPTION = new UTFStringParser();
	private final DataTypeParser DATATYPE = new DataTypeParser();
	private final TransitionParser TRANSITION = new TransitionParser();
	// The relation names for constant pool indexes.
	private String[] relations;

	/**
	 * Constructor.
	 *
	 * @param relations
	 *            the relation names for constant pool indexes
	 */
	DataStructureParser(String[] relations) {
		this.relations = relations;
	}


	public DataStructure[] read(byte[] data, Offset offset) {
		// Both counts are bounded by the bytes left after the count, so a negative or too large
		// value throws before any array is allocated.
		int noDataStructures = checkArraySize(IntegerParser.readInt(data, offset), data, offset.get());
		DataStructure[] dataStructures = new DataStructure[noDataStructures];
		for(int i = 0; i < noDataStructures; i++) {
			int arraySize = checkArraySize(IntegerParser.readInt(data, offset), data, offset.get());
			ValueDescriptor[] vds = new ValueDescriptor[arraySize];
			for (int n = 0; n < arraySize; n++) {
				//This must be read in the order of the bytes
				final String id = IDENTIFIER.read(data, offset);
				final String name = NAME.read(data, offset);
				final String description = DESCRIPTION.read(data, offset);
				final Transition transition = TRANSITION.read(data, offset);
				final DataType dataType = DATATYPE.read(data, offset);
				final int contentType = IntegerParser.readInt(data, offset);
				final int dataStructureIndex = IntegerParser.readInt(data, offset);
				// The four bytes after the structure index hold nothing that is kept, but the
				// cursor must pass them to reach the next record.
				offset.increase(4); //Skip four unused bytes
				
				final String contentTypeString = Synthetics.createContentTypeString(contentType, dataType);
				int relationsIndex = Synthetics.deduceRelationIndex(dataType, dataStructureIndex);
				String relation = null;
				// A negative index means the descriptor has no relation, and the relation stays
				// null.
				if(relationsIndex >= 0) {
					relation = relations[relationsIndex];
				}
				// The array passed here is still being filled, so entries after index i are still
				// null at this point.
				vds[n] = new ValueDescriptor(id, name, description, transition, dataType,
						contentTypeString, relation, contentType, dataStructures, dataStructureIndex);
				
			}
			dataStructures[i]=new DataStructure(vds);	
		}
		return dataStructures;
	}

	private static int checkArraySize(int arraySize, byte[] data, int offset) {
		// With 100 bytes and offset 96, the largest count allowed is 4.
		if (arraySize < 0 || arraySize > data.length - offset) {
			throw new RuntimeException("Illegal array size : " + arraySize);
		}
		return arraySize;
	}
}
