package com.lansatra.mc.flightrecorder.internal.parser.binary;

/**
 * Parses out an array of typed objects
 *
 * @param <T> the object array type to parse.
 */
public class TypedArrayParser<T> {

	private final ITypedParser<T> elementParser;

	public TypedArrayParser(ITypedParser<T> elementParser) {
		this.elementParser = elementParser;
	}

	public T[] read(byte[] data, Offset offset) {
		int arraySize = IntegerParser.readInt(data, offset);
		Object[] array = elementParser.createArray(arraySize);
		for (int n = 0; n < arraySize; n++) {
			array[n] = elementParser.read(data, offset);
		}
		return (T[]) array;
	}

}
