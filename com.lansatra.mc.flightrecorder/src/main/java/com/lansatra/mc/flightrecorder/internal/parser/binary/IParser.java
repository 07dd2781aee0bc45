/*
 * Decodes one value from a byte array and reports its byte size.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

public interface IParser {
	Object read(byte[] data, Offset offset);
	Object read(byte[] data, int offset);
	int sizeOfObjectAt(byte[] data, int position); 
}
