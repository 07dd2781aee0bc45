package com.lansatra.mc.dtrace.recorder.internal.remote;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Internal class used to handle access to input streams.
 */
final class StreamHandle implements Closeable {

	private final int m_streamIdentifier;
	private final InputStream m_inputStream;
	private final byte[] m_buffer;
	/**
	 * Volatile because the clean up thread reads this while reader threads update it.
	 */
	private volatile long m_lastAccess;

	StreamHandle(InputStream inputStream, int streamIdentfier, int bufferSize) {
		m_streamIdentifier = streamIdentfier;
		m_buffer = new byte[bufferSize];
		m_inputStream = inputStream;
	}

	/**
	 * Reads data from the input stream and returns that data as bytes, returns
	 * null if no data could be found.
	 * 
	 * @return byte[] containing the latest data, full buffer or null when no
	 *         data.
	 * @throws IOException
	 */
	public byte[] readData() throws IOException {
		int read = m_inputStream.read(m_buffer);
		// A return of -1 at end of stream, or 0, gives null and leaves the access time unchanged.
		if (read > 0) {
			updateAccess();
			// A short read is copied to an array of exactly that length. A full read returns the
			// internal buffer itself, which the next call overwrites.
			if (read < m_buffer.length) {
				byte[] buffer = new byte[read];
				System.arraycopy(m_buffer, 0, buffer, 0, read);
				return buffer;
			} else {
				return m_buffer;
			}
		} else {
			return null;
		}
	}

	/**
	 * Used to set when this stream was last accessed.
	 */
	public void updateAccess() {
		m_lastAccess = System.currentTimeMillis();
	}

	/**
	 * @return returns the millisecond time for when this stream was last
	 *         accessed.
	 */
	public long getLastAccess() {
		return m_lastAccess;
	}

	@Override
	public synchronized void close() {
		try {
			m_inputStream.close();
		} catch (IOException e) {
			// ignored
		}
	}

	/**
	 * @return the identifier used to identify this stream.
	 */
	public int getIdentifier() {
		return m_streamIdentifier;
	}
}
