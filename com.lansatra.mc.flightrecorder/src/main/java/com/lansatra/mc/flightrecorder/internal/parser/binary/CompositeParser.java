package com.lansatra.mc.flightrecorder.internal.parser.binary;

/**
 * Parser for composite value types.
 *
 */
final class CompositeParser implements IParser {
	// the parsers for the composite elements.
	public final IParser[] PARSERS;

	/**
	 * Constructor.
	 *
	 * @param parsers
	 *            the parsers to use while reading the composite type
	 */
	public CompositeParser(IParser[] parsers) {
		this.PARSERS = parsers;
	}

	@Override
	public Object[] read(byte[] bytes, Offset offset) {
		Object[] objects = new Object[PARSERS.length];
		for (int n = 0; n < PARSERS.length; n++) {
			objects[n] = PARSERS[n].read(bytes, offset);
		}
		return objects;
	}

	public Object read(byte[] data, int offset) {
		Object[] objects = new Object[PARSERS.length];
		for (int n = 0; n < PARSERS.length; n++) {
			objects[n] = PARSERS[n].read(data, offset);
			offset += PARSERS[n].sizeOfObjectAt(data, offset);
		}
		return objects;
	}
	
	@Override
	public int sizeOfObjectAt(byte[] data, int offset) {
		int sizeOfObjects = 0;
		for (int n = 0; n < PARSERS.length; n++) {
			sizeOfObjects += PARSERS[n].sizeOfObjectAt(data, offset + sizeOfObjects);
		}
		return sizeOfObjects;
	}
}
