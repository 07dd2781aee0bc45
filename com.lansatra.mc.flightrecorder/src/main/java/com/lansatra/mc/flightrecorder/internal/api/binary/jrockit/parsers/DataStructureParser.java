/*
 * Reads a count-prefixed list of value descriptors into a DataStructure: a 4-byte big-endian
 * count, then that many descriptors decoded in sequence by one shared ValueDescriptorParser, whose
 * getSize after each read advances the index.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers;

import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.DataStructure;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.ValueDescriptor;

final class DataStructureParser implements IParser {
	
	private final ValueDescriptorParser VALUE_DESCRIPTOR_PARSER;
	private int m_size;
	
	public DataStructureParser() {
		VALUE_DESCRIPTOR_PARSER = new ValueDescriptorParser();
	}

	public int getSize() {
		return m_size;
	}
	
	public Object read(byte[] data, int offset) {
		int index = offset;		
		
		//NO_OF_DIS
		final int arraySize = IntegerParser.readInt(data, index);
		index += 4;
		// Rejecting negative counts and counts above the remaining byte count stops a corrupt
		// count from allocating a huge array.
		if (arraySize < 0 || arraySize > data.length - index) {
			throw new RuntimeException("Illegal number of value descriptors : " + arraySize);
		}
		
		//VALUE_DESCRIPTORS
		final ValueDescriptor[] vds = new ValueDescriptor[arraySize];
		for (int n=0; n<arraySize; n++) {
			vds[n] = (ValueDescriptor) VALUE_DESCRIPTOR_PARSER.read(data, index);
			index += VALUE_DESCRIPTOR_PARSER.getSize();
		}
		
		// Only valid after read returns; getSize reports this byte count from the last call.
		m_size = index - offset;
		return new DataStructure(vds);
	}

}
