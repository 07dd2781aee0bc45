package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers;

import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.ChunkDescriptor;

/**
 * Parser that reads out the chunk descriptors in the beginning and end of each
 * chunk.
 * 
 * <em>Chunk descriptor</em><br/>
 * +-------+-----------------------------------------------------------------+
 * | byte | 'j' |
 * +-------+-----------------------------------------------------------------+
 * | byte | 'f' |
 * +-------+-----------------------------------------------------------------+
 * | byte | 'r' |
 * +-------+-----------------------------------------------------------------+
 * | byte | '\0' null |
 * +-------+-----------------------------------------------------------------+
 * | short | Major version (swapped) |
 * +-------+-----------------------------------------------------------------+
 * | short | Minor version (swapped) |
 * +-------+-----------------------------------------------------------------+
 * | long | Offset to the meta section in the chunk |
 * +-------+-----------------------------------------------------------------+
 */
public final class ChunkDescriptorParser implements IParser {
	public static final int SIZE = 16;
	
	public int getSize() {
		return SIZE;
	}

	/**
	 * Read a chunk descriptor
	 * 
	 * @param data
	 *            array of bytes to read from
	 * @param offset
	 *            position to read the bytes from
	 * @return the chunk descriptor read
	 */
	public ChunkDescriptor read(byte[] data, int offset) {
		byte[] magic = new byte[4];
		magic[0] = ByteParser.readByte(data, offset++);
		magic[1] = ByteParser.readByte(data, offset++);
		magic[2] = ByteParser.readByte(data, offset++);
		magic[3] = ByteParser.readByte(data, offset++);
		short major = ShortParser.readShort(data, offset);
		offset += ShortParser.SIZE;
		short minor = ShortParser.readShort(data, offset);
		offset += ShortParser.SIZE;
		long metadataOffset = LongParser.readLong(data, offset);
		offset += LongParser.SIZE;
		return new ChunkDescriptor(major, minor, metadataOffset - SIZE, magic);
	}
}
