package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.input;

import com.lansatra.mc.common.io.IOToolkit;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.BinaryChunk;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.ChunkDescriptor;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers.ChunkDescriptorParser;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers.IntegerParser;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Basic stream reader. No any synchronized/background activities implemented.
 * 
 */
public class StreamInput implements IBinaryChunkInput, Closeable {
	private final byte[] m_chunkHeader;
	private final InputStream m_stream;
	private ChunkDescriptorParser m_chunkHeaderParser;

	/**
	 * Reads chunks one after another from the given stream.
	 * 
	 * @param stream
	 */
	public StreamInput(InputStream stream) {
		m_chunkHeaderParser = new ChunkDescriptorParser();
		m_stream = stream;
		m_chunkHeader = new byte[16];
	}

	/**
	 * Blocking wait till data is ready. Throws exception if the number of
	 * read bytes less than requested.
	 * 
	 * @param buffer to put read content to
	 * @param pOffset buffer offset
	 * @param length requested amount of data
	 * @param errMessage error content message (for exception if occurs)
	 * @param canReadEOF 
	 * @return true if data has been read, or false if canReadEOF is set to true and no data is available. 
	 * 			 will throw IOException in all other cases.
	 * 
	 * @throws IOException to signal insufficient data or end of data
	 */
	boolean fillbytes(byte[] buffer, int pOffset, int length, String errMessage, boolean canReadEOF)
			throws IOException {
		int totalRead = 0;

		while (totalRead < length) {
			int read = m_stream.read(buffer, pOffset + totalRead, length - totalRead);
			if (read == -1) {
				if (canReadEOF && totalRead == 0) {
					return false;
				}

				throw new IOException("Unexpected end od data when reading " + errMessage + ". Expected " + length
						+ " bytes, but only found " + totalRead);
			}
			totalRead += read;
		}
		return true;
	}

	/**
	 * Returns next chunk, or null when the end of the stream is reached.
	 */
	public final BinaryChunk nextChunk() throws IOException {
		if (fillbytes(m_chunkHeader, 0, m_chunkHeader.length, "flight recording chunk header", true)) {

			// parse chunk header
			ChunkDescriptor chunkDescriptor = m_chunkHeaderParser.read(m_chunkHeader, 0);
			if (!chunkDescriptor.hasFlightRecorderMagic()) {
				throw new IOException("Not a flight recording file "+chunkDescriptor.getMagicString());
			}

			// verify offset
			if (!chunkDescriptor.hasReasonableMetadataOffset()) {
				throw new IOException("Metadata offset to far away to process data in memory. " + chunkDescriptor.getMetadataOffset());
			}

			// now we know size of the whole chunk
			int metaDataOffset = (int) chunkDescriptor.getMetadataOffset();

			byte[] eventBuffer = new byte[metaDataOffset + 4];
			fillbytes(eventBuffer, 0, eventBuffer.length, "event data", false);

			int size = IntegerParser.readInt(eventBuffer, metaDataOffset) - 4;

			byte[] buffer = new byte[eventBuffer.length + size];
			System.arraycopy(eventBuffer, 0, buffer, 0, eventBuffer.length);
			fillbytes(buffer, eventBuffer.length, size, "event meta data", false);

			return new BinaryChunk(buffer, chunkDescriptor);
		} else {
			return null;
		}
	}

	public void close() throws IOException {
		IOToolkit.closeSilently(m_stream);
	}
}
