/*
 * Fills byte arrays straight from the file channel of the stream handed to StreamInput, and closes
 * that channel along with the stream.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary.input;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class FileStreamInput extends StreamInput {
	private final FileChannel m_fileChannel;

    public FileStreamInput(FileInputStream fis) {
    	super(fis);
    	m_fileChannel = fis.getChannel();
	}
	
	@Override
	boolean fillbytes(byte[] byteArray, int blockPos, int blockLen, String msg, boolean canBeEmpty) throws IOException {
		ByteBuffer bb = ByteBuffer.wrap(byteArray, blockPos, blockLen);
		bb.position(blockPos);
		int len = 0;
		// One channel read may return fewer bytes than asked, so reading repeats until blockLen
		// bytes sit at blockPos. End of file before any byte returns false only when canBeEmpty is
		// set.
		while(bb.position() < blockPos + blockLen) {
			int read = m_fileChannel.read(bb);
			if (read == -1) {
				if (canBeEmpty && len == 0) {
					return false;
				} else {
					throw new IOException("Unexpected end of data when reading " + msg + ". Expected " + blockLen
							+ " bytes, but only found " + len);
				}
			}
			len += read;
		}
		return true;
    }

	@Override
	public void close() throws IOException {
		try {
			super.close();
		} finally {
			m_fileChannel.close();
		}
    }
}
