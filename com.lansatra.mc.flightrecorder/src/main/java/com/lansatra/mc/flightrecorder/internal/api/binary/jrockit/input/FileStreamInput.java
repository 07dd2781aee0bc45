/*
 * Reads data through the FileChannel of the wrapped FileInputStream and closes both the stream and
 * the channel.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.input;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class FileStreamInput extends StreamInput {

	private final FileChannel m_fileChannel;

	FileStreamInput(FileInputStream fis) {
		super(fis);
		m_fileChannel = fis.getChannel();
	}

	/**
	 * Version using channels (once we know that underlying
	 * stream is the file one).
	 * 
	 * {@inheritDoc}
	 */
	@Override
	boolean fillbytes(byte[] data, int pOffset, int length, String errMessage, boolean canReadEOF)
			throws IOException {

		ByteBuffer buffer = ByteBuffer.wrap(data, pOffset, length);
		buffer.position(pOffset);
		int totalRead = 0;

		// Loops because a channel read may return fewer bytes than requested. The buffer's limit
		// of pOffset + length keeps reads inside the requested slice.
		while (buffer.position() < pOffset + length) {
			int read = m_fileChannel.read(buffer);
			if (read == -1) {
				// End of file before any byte is read returns false if the caller allows it. End
				// of file after a partial read always throws.
				if (canReadEOF && totalRead == 0) {
					return false;
				}

				throw new IOException("Unexpected end of data when reading " + errMessage + ". Expected " + length
						+ " bytes, but only found " + totalRead);
			}
			totalRead += read;
		}

		return true;
	}

	@Override
	public void close() throws IOException {
		// The finally block closes the channel even when the superclass close throws.
		try {
			super.close();
		} finally {
			m_fileChannel.close();
		}
	}
}
