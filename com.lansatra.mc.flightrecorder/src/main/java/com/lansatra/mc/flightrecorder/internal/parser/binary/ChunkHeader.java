package com.lansatra.mc.flightrecorder.internal.parser.binary;

/**
 * Imutable object representing the header of one chunck
 *
 */
public class ChunkHeader {

	private static final byte[] FLIGHT_RECORDER_MAGIC;
	private static final int CHUNK_HEAD_SIZE;
	static {
		FLIGHT_RECORDER_MAGIC = new byte[]{0x46, 0x4c, 0x52, 0x00};
		// The header is 16 bytes: the 4-byte magic, four further bytes, then the 8-byte metadata
		// offset (4 + 4 + 8).
		CHUNK_HEAD_SIZE = FLIGHT_RECORDER_MAGIC.length + 4 + 8;
	}

	private final long chunkPosition;
	private final int chunkIndex;
	private final int metaDataOffset;
	private final int metaDataLength;

	/**
	 * Create a header by reading it from an input.
	 * 
	 * @param input
	 *            the input to read the header from
	 * @param chunkIndex
	 *            the index of the chunk to parse the header from
	 * @param chunkPosition
	 *            the position of the chunk in the stream
	 * @throws Exception
	 */
	public ChunkHeader(IByteInput input, int chunkIndex, long chunkPosition) throws Exception {
		byte[] chunkHeader = input.read(chunkPosition, CHUNK_HEAD_SIZE);
		for (int i = 0; i < FLIGHT_RECORDER_MAGIC.length; i++) {
			if (FLIGHT_RECORDER_MAGIC[i] != chunkHeader[i]) {
				throw new InvalidFlrFileException();
			}
		}
		// The metadata offset is the long at index 8; bytes 4 to 7 are not read here.
		long metaDataOffsetValue = LongParser.readLong(chunkHeader, 8);
		// The offset must fit in an int because the whole chunk is later read into one array
		// indexed by int.
		if (metaDataOffsetValue < 0 || metaDataOffsetValue > Integer.MAX_VALUE) {
			throw new InvalidFlrFileException();
		}
		metaDataOffset = (int) metaDataOffsetValue;
		// The first four bytes at the metadata offset hold the metadata length.
		byte[] metaSize = input.read(chunkPosition + metaDataOffset, IntegerParser.SIZE);
		metaDataLength = IntegerParser.readInt(metaSize, 0);
		// This keeps offset plus length within Integer.MAX_VALUE, so getChunkSize cannot overflow
		// to a negative size.
		if (metaDataLength < 0 || metaDataLength > Integer.MAX_VALUE - metaDataOffset) {
			throw new InvalidFlrFileException();
		}
		this.chunkIndex = chunkIndex;
		this.chunkPosition = chunkPosition;
	}

	/**
	 * Return the size of the chunk in its entirety.
	 */
	public int getChunkSize() {
		return metaDataOffset + metaDataLength;
	}

	public int getHeaderSize() {
		return CHUNK_HEAD_SIZE;
	}

	public long getChunkPosition() {
		return chunkPosition;
	}

	public int getChunkIndex() {
		return chunkIndex;
	}

	public int getMetaDataOffset() {
		return metaDataOffset;
	}

	/**
	 * Returns the size of the chunk meta data fragment.
	 */
	public int getMetaDataSize() {
		return metaDataLength;
	}
}
