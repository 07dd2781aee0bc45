/*
 * Chooses a value parser for each value descriptor. A content type with a registered constant pool
 * wins first, using the pool itself or an ArrayParser over it for arrays; millisecond and tick
 * content types are scaled to nanoseconds; anything else is parsed by data type, recursing into
 * struct and array children.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

import com.lansatra.mc.flightrecorder.internal.parser.model.DataType;
import com.lansatra.mc.flightrecorder.internal.parser.model.ValueDescriptor;
import com.lansatra.mc.flightrecorder.spi.FieldType;

import java.util.Map;

public final class ParserFactory {
	private Map<Integer, ConstantPool> constantPools;
	private final double nanosPerTic;

	public ParserFactory(Map<Integer, ConstantPool> constantPools, double ticsPerNano) {
		this.constantPools = constantPools;
		// Stored as the reciprocal of the argument: 0.5 tics per nanosecond gives 2, so 10 tics
		// read as 20 ns; an argument of zero gives infinity.
		nanosPerTic = 1d / ticsPerNano;
	}

	public IParser createParser(ValueDescriptor[] descriptors) {
		// A single descriptor gets its own parser unwrapped; several are read in sequence by a
		// CompositeParser.
		if (descriptors.length == 1) {
			return createParser(descriptors[0]);
		}
		return new CompositeParser(createParsers(descriptors));
	}

	public IParser[] createParsers(ValueDescriptor[] valueDescriptors) {
		IParser[] parsers = new IParser[valueDescriptors.length];
		for (int n = 0; n < valueDescriptors.length; n++) {
			parsers[n] = createParser(valueDescriptors[n]);
		}
		return parsers;
	}

	public IParser createParser(ValueDescriptor vd) {
		ConstantPool pool = constantPools.get(vd.getContentType());
		if (pool != null) {
			if (vd.getDataType() == DataType.ARRAY) {
				return new ArrayParser(pool);
			}
			return pool;
		}
		switch (vd.getContentType()) {
		case Synthetics.CONTENT_TYPE_EPOCHMILLIS:
		case Synthetics.CONTENT_TYPE_MILLIS:
			// millisecond values, scaled to nanoseconds
			return new LongMultiplyParser(1000000);
		case Synthetics.CONTENT_TYPE_TICKS:
			// tick values, scaled to nanoseconds
			return new LongMultiplyParser(nanosPerTic);
		}
		return createSimpleParser(vd);
	}

	public FieldType getFieldType(ValueDescriptor desc) {
		// Pooled content is reported as an object even when its stored data type is numeric,
		// matching createParser, which returns the pool.
		if (constantPools.containsKey(desc.getContentType())) {
			return FieldType.OBJECT;
		}
		if (desc.getDataType().isNumeric()) {
			return FieldType.NUMERIC;
		}
		if (desc.getDataType().isTextual()) {
			return FieldType.STRING;
		}
		return FieldType.OBJECT;
	}

	private IParser createSimpleParser(ValueDescriptor vd) {
		DataType dataType = vd.getDataType();
		switch (dataType) {
		case BOOLEAN:
			return BooleanParser.INSTANCE;

		case LONG:
		case U8:
			return LongParser.INSTANCE;

		case BYTE:
		case U1:
			return ByteParser.INSTANCE;

		case SHORT:
		case U2:
			return ShortParser.INSTANCE;

		case INTEGER:
		case U4:
			return IntegerParser.INSTANCE;
			
		case STRUCT:
			return createParser(vd.getChildren());
			
		case STRING:
			return StringParser.INSTANCE;
			
		case ARRAY:
		case STRUCTARRAY:
			return new ArrayParser(createParser(vd.getChildren()));
			
		case UTF8:
			return UTFStringParser.INSTANCE;
			
		case FLOAT:
			return FloatParser.INSTANCE;
		case DOUBLE:
			return DoubleParser.INSTANCE;
		}
		// Reached for any data type without a case above.
		throw new IllegalStateException("Can't parse datatype " + dataType);
	}
}
