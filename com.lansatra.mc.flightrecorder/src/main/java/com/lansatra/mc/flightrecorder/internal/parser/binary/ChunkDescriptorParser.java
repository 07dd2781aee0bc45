/*
 * Decodes the fixed 16-byte header at a given offset: four magic bytes, major and minor version
 * shorts, then an eight-byte metadata offset, returned as a ChunkDescriptor.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

import com.lansatra.mc.flightrecorder.internal.parser.model.ChunkDescriptor;

public final class ChunkDescriptorParser implements IParser {
	public static final int SIZE = 16;

	public int getSize() {
		return SIZE;
	}

	public ChunkDescriptor read(byte[] data, int offset) {
		byte[] magic = new byte[4];

		magic[0] = ByteParser.readByte(data, offset++);
		magic[1] = ByteParser.readByte(data, offset++);
		magic[2] = ByteParser.readByte(data, offset++);
		magic[3] = ByteParser.readByte(data, offset++);
		short major = ShortParser.readShort(data, offset);
		offset += 2;
		short minor = ShortParser.readShort(data, offset);
		offset += 2;

		// Make the metadata offset relative to the end of the descriptor
		long metadataOffset = LongParser.readLong(data, offset) - SIZE;
		offset += 8;

		// SIZE has already been subtracted from the metadata offset, so a stored value of 1000
		// arrives here as 984.
		return new ChunkDescriptor(major, minor, metadataOffset, magic);
	}
}
