package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers;

import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.ConstantPool;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.DataType;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.Environment;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.ValueDescriptor;

//FIXME: This class could arguably be FieldParser and then we could create a AttachmentParser
//       that uses ValueDescriptors instead of VALUE_DESCRIPTORS. Then, we could also get rid
//       of the "class MetadataParser implements IParser" and use FieldParser instead. The
//       functionality would be FieldParser.getValue() returning a (size,data) pair. 
public final class ParserFactory
{
	
	private final Environment m_environment;
	
	public ParserFactory(Environment environment) {
		m_environment = environment;
	}
	
	public IParser createParser(ValueDescriptor[] descriptors, boolean notPool) {
		if (descriptors.length == 1) {
			return createParser(descriptors[0], notPool);
		} else {
			return new CompositeParser(createParsers(descriptors, notPool));
		}
	}
	public IParser[] createParsers(ValueDescriptor[] valueDescriptors, boolean notPool) {
		IParser[] parsers = new IParser[valueDescriptors.length];
		
		for (int n=0; n<valueDescriptors.length; n++) {
			parsers[n] = createParser(valueDescriptors[n], notPool);
		}
		
		return parsers;
	}
	
	private IParser createParser( ValueDescriptor vd, boolean poolValue) {
		
		
		// TODO: Is DataType.ARRAY supported? Do we really need it?
		
		// TODO: Is DataType.STRUCTARRAY only used for stack traces?
		
		// TODO: is all this just a very complicated way of saying that the types are
		//       different in the pool than in the event itself? Wouldn't it be nice of
		//       we could make sense of the VALUE_DESCRIPTORS somehow so that we dont't
		//       have to do all this guesswork? See above comment about ParserFactory
		//       and FieldParser. We are talking a complete redesign here...
		
		// TODO: Can an event have a STRUCT value?
		
		ConstantPool pool = m_environment.getConstantPool(vd.getConstantPoolIndex());
		if (pool != null) {
			if (poolValue) {
				if (vd.getDataType() == DataType.ARRAY) {
					return new ArrayParser(new PoolValueParser(pool));
				} else {
					return new PoolValueParser(pool);
				}
			} else {
				if (vd.getDataType() == DataType.ARRAY) {
					return new ArrayParser(new PoolReferenceParser(pool));
				} else {
					return new PoolReferenceParser(pool);
				}
			}
		} else if (vd.getConstantPoolIndex() == 5) {
			// FIXME: Try to get rid of this:
			return new TimeSpanParser(createSimpleParser(vd, poolValue), m_environment);
		} else if (DataType.STRUCTARRAY == vd.getDataType()
				&& poolValue
				&& "frames".equals(vd.getIdentifier())) {
			// Frames are presented as a stack trace
			vd.setIdentifier("stacktrace");
			vd.setName("Stacktrace");
			vd.setContentType("stacktrace");
			return new FrameArrayParser(createSimpleParser(vd, poolValue), m_environment);
		} else if (vd.getFactor() != null) {
			return new FactorParser(createSimpleParser(vd, poolValue), vd.getFactor());
		} else {
			return createSimpleParser( vd, poolValue);
		}		
	}

	private IParser createSimpleParser( ValueDescriptor vd, boolean poolValue )
	{
		DataType dataType = vd.getDataType();
		switch (dataType)
		{
		case BOOLEAN:
			return new BooleanParser();

		case BYTE:
		case U1:
			return new ByteParser();

		case SHORT:
		case U2:
			return new ShortParser();

		case INTEGER:
		case U4:
			return new IntegerParser();

		case LONG:
		case U8:
			return new LongParser();

		case FLOAT:
			return new FloatParser();

		case DOUBLE:
			return new DoubleParser();

		case UTF8:
			return new UTFStringParser();

		case STRING:
			return new StringParser();

		case ARRAY:
		case STRUCTARRAY:
			return new ArrayParser(createParser(vd.getChildren(), poolValue));

		case STRUCT:
			return createParser(vd.getChildren(), poolValue);

		default:
			throw new IllegalStateException("Can't parse datatype " + dataType);
		}
	}
}
