/*
 * Reads one value of type T and makes arrays of T.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

public interface ITypedParser<T> {
	T read(byte[] data, Offset offset);
	T[] createArray(int length);
}
