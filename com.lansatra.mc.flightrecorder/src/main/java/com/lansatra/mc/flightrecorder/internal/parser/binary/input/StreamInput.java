/*
 * Splits an input stream into BinaryChunks. Each call reads a 16-byte header and validates it,
 * then reads the event data up to the metadata offset plus the metadata block whose length is
 * stored there. The header buffer and parser are reused across calls, so calls must not overlap.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary.input;

import com.lansatra.mc.common.io.IOToolkit;
import com.lansatra.mc.flightrecorder.internal.parser.binary.ChunkDescriptorParser;
import com.lansatra.mc.flightrecorder.internal.parser.binary.IntegerParser;
import com.lansatra.mc.flightrecorder.internal.parser.model.ChunkDescriptor;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class StreamInput implements IChunkInput<BinaryChunk>, Closeable {

	private final byte[] m_chunkHeader;
	private final InputStream m_stream;

	private ChunkDescriptorParser m_chunkHeaderParser = new ChunkDescriptorParser();

	public StreamInput(InputStream in) {
		m_stream = in;
		m_chunkHeader = new byte[16];
	}

	/**
	 * Reads exactly blockLen bytes into byteArray at blockPos, looping because read may return
	 * fewer bytes than asked. It returns false only when canBeEmpty is set and the stream ends
	 * before any byte; an end after some bytes always throws.
	 */
	boolean fillbytes(byte[] byteArray, int blockPos, int blockLen, String msg, boolean canBeEmpty) throws IOException {
		int len = 0;
		while (len < blockLen) {
			int read = m_stream.read(byteArray, blockPos + len, blockLen - len);
			if (read == -1) {
				if (canBeEmpty && len == 0) {
					return false;
				} else {
					throw new IOException("Unexpected end od data when reading " + msg + ". Expected " + blockLen
							+ " bytes, but only found " + len);
				}
			}
			len += read;
		}
		return true;
	}

	/**
	 * @return the next chunk, or {@code null} if the stream has no more data
	 * @throws IOException
	 */
	@Override
	public final BinaryChunk nextChunk() throws IOException {
		if (fillbytes(m_chunkHeader, 0, m_chunkHeader.length, "flight recording chunk header", true)) {
			ChunkDescriptor chunkDescriptor = m_chunkHeaderParser.read(m_chunkHeader, 0);
			if (!chunkDescriptor.hasFlightRecorderMagic()) {
				throw new IOException("Not a flight recording file " + chunkDescriptor.getMagicString());
			}
			if (!chunkDescriptor.hasReasonableMetadataOffset()) {
				throw new IOException("Metadata offset to far away to process data in memory. "
						+ chunkDescriptor.getMetadataOffset());
			}

			int metaDataOffset = (int) chunkDescriptor.getMetadataOffset();
			// The extra 4 bytes cover the int at the metadata offset, which holds the metadata
			// size counting those 4 bytes. For example, offset 1000 with a stored size of 200
			// gives a 1004-byte read, then 196 more bytes, for a 1200-byte chunk.
			byte[] eventBuffer = new byte[metaDataOffset + 4];
			fillbytes(eventBuffer, 0, eventBuffer.length, "event data", false);

			int size = IntegerParser.readInt(eventBuffer, metaDataOffset) - 4;
			// The upper bound keeps eventBuffer.length + size from overflowing int when the
			// combined buffer is allocated.
			if (size < 0 || size > Integer.MAX_VALUE - eventBuffer.length) {
				throw new IOException("Invalid meta data size " + (size + 4) + " when reading flight recording chunk");
			}
			byte[] buffer = new byte[eventBuffer.length + size]; // data + meta data
			System.arraycopy(eventBuffer, 0, buffer, 0, eventBuffer.length);
			fillbytes(buffer, eventBuffer.length, size, "event meta data", false);

			return new BinaryChunk(buffer, chunkDescriptor);
		} else {
			return null;
		}
	}

	@Override
	public void close() throws IOException {
		IOToolkit.closeSilently(m_stream);
	}
}
