/*
 * Decodes a value descriptor record in this order: three length-prefixed strings (identifier,
 * name, description), a transition byte, a data type, and three ints (constant pool index, data
 * structure index, expansion). It then fills a ValueDescriptor and adds the relation index,
 * content type and factor derived by Synthetics. Each field has its own parser instance, so each
 * string parser's cache only compares against the same field of the previous descriptor.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers;

import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.DataType;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.Transition;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.ValueDescriptor;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic.Synthetics;

final class ValueDescriptorParser implements IParser {
	private final UTFStringParser IDENTIFIER = new UTFStringParser();
	private final UTFStringParser NAME = new UTFStringParser();
	private final UTFStringParser DESCRIPTION = new UTFStringParser();
	private final DataTypeParser DATATYPE = new DataTypeParser();
	private final IntegerParser CONSTANT_POOL_INDEX = new IntegerParser();
	private final IntegerParser DATA_STRUCTURE_IDENTIFIER = new IntegerParser();
	private final IntegerParser EXPANSION = new IntegerParser();
	private final TransitionParser TRANSITION = new TransitionParser();

	/**
	 * Holds the total bytes consumed by the last read, summed from each field parser's size, so it
	 * is only valid after read.
	 */
	private int m_size;

	public int getSize() {
		return m_size;
	}

	public ValueDescriptor read(byte[] data, int offset) {
		int index = offset;
		String id = IDENTIFIER.read(data, index);
		index += IDENTIFIER.getSize();
		String name = NAME.read(data, index);
		index += NAME.getSize();
		String description = DESCRIPTION.read(data, index);
		index += DESCRIPTION.getSize();
		Transition transition = TRANSITION.read(data, index);
		index += TRANSITION.getSize();
		DataType dataType = DATATYPE.read(data, index);
		index += DATATYPE.getSize();
		int constantPoolindex = CONSTANT_POOL_INDEX.read(data, index);
		index += CONSTANT_POOL_INDEX.getSize();
		int dataStructureIndex = DATA_STRUCTURE_IDENTIFIER.read(data, index);
		index += DATA_STRUCTURE_IDENTIFIER.getSize();
		// the expansion value is read only to advance past it
		EXPANSION.read(data, index);
		index += EXPANSION.getSize();
		m_size = index - offset;
		ValueDescriptor vd = new ValueDescriptor();
		vd.setDataType(dataType);
		vd.setIdentifier(id);
		vd.setName(name);
		vd.setDescription(description);
		vd.setTransition(transition);
		vd.setConstantPoolIndex(constantPoolindex);
		vd.setDataStructureIndex(dataStructureIndex);
		vd.setRelationIndex(Synthetics.deduceRelationIndex(dataType,
				dataStructureIndex));
		// The content type is derived from the descriptor itself, so it is computed after every
		// other field, including the relation index, has been set.
		vd.setContentType(Synthetics.createContentType(vd));
		vd.setFactor(Synthetics.deduceFactor(constantPoolindex));
		return vd;
	}
}
