package com.lansatra.mc.dtrace.recorder.internal.remote;

import com.lansatra.mc.dtrace.recorder.RecordingDescriptor;

import java.io.IOException;
import java.io.InputStream;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

/**
 * Input stream that reads a remote recording, ie. the data on the stream isn't
 * available locally. This class takes care of invoking the operation on the
 * MBeanServerConnection in favor or the user of the stream.
 */
public final class RecordingInputStream extends InputStream {
	/**
	 * Sentinel compared with equals, never ==. It is the same -1 that DTrace.openStream returns
	 * for an unknown recording.
	 */
	private static final Integer UNKNOWN_STREAM = -1;
	private final RecordingDescriptor m_recording;
	private final MBeanServerConnection m_server;
	private final ObjectName m_objectName;
	/**
	 * Starts empty so the first read calls fill, which opens the remote stream only then.
	 */
	private byte[] m_buffer = new byte[0];
	private int m_count = 0;
	private int m_position = 0;
	private boolean m_closed = false;
	private boolean m_endOfStream = false;
	private Integer m_streamIdentifier = UNKNOWN_STREAM;

	public RecordingInputStream(final RecordingDescriptor recording,
			MBeanServerConnection server, ObjectName objectName) {
		m_recording = recording;
		m_server = server;
		m_objectName = objectName;
	}

	/**
	 * Reads the next byte in the recording stream.
	 * 
	 * @throws IOException
	 *             Thrown if an IO Exception has occured.
	 * @return The value of the read byte, or -1 if the end of stream has been
	 *         reached or the stream has been closed.
	 */
	@Override
	public synchronized int read() throws IOException {
		if (m_position >= m_buffer.length) {
			if (m_closed || m_endOfStream) {
				return -1;
			}
			fill();
			if (m_endOfStream) {
				return -1;
			}
		}
		// Masks to 0..255 so the byte 0xFF is returned as 255, not as the end-of-stream -1.
		return m_buffer[m_position++] & 0xFF;
	}

	/**
	 * Opens the remote stream on first use. A null reply from readBinaryData marks end of stream;
	 * the buffer is reset to empty so available() returns 0.
	 */
	private void fill() throws IOException {
		if (UNKNOWN_STREAM.equals(m_streamIdentifier)) {
			m_streamIdentifier = openStream(m_recording);
		}
		m_buffer = readStream(m_streamIdentifier);
		if (m_buffer != null) {
			m_count = m_buffer.length;
			m_position = 0;
		} else {
			m_position = 0;
			m_count = 0;
			m_buffer = new byte[0];
			m_endOfStream = true;
		}
	}

	private void ensureOpen() throws IOException {
		if (m_closed)
			throw new IOException("Stream closed");
	}

	/**
	 * @throws IOException
	 *             If the stream is closed.
	 * @return The number of bytes left in the internal buffer.
	 */
	@Override
	public synchronized int available() throws IOException {
		ensureOpen();
		// Counts only bytes already fetched; makes no remote call.
		return m_count - m_position;
	}

	/**
	 * Closes the stream for this recording.
	 */
	@Override
	public void close() throws IOException {
		// A repeated close returns early, and read returns -1 once the buffer is used up.
		if (m_closed)
			return;

		m_closed = true;

		// No remote stream exists before the first fill, so there is nothing remote to close.
		if (!UNKNOWN_STREAM.equals(m_streamIdentifier)) {
			closeStream(m_streamIdentifier);
		}
	}

	/**
	 * The int is boxed to Integer, which extractSignature maps back to "int" to match
	 * closeStream(int).
	 */
	private void closeStream(int streamIdentifier) throws IOException {
		invokeOperation(MBeanConstants.OPERATION_CLOSE_STREAM, streamIdentifier);
	}

	private Object invokeOperation(String operationName, Object... params)
			throws IOException {
		return MBeanToolkit.invokeOperation(m_server, m_objectName, operationName, params);
	}

	private byte[] readStream(int streamIdentifier) throws IOException {
		return (byte[])invokeOperation(
				MBeanConstants.OPERATION_READ_BINARY_DATA, streamIdentifier);
	}

	private Integer openStream(final RecordingDescriptor recording)
			throws IOException {
		Integer streamId = (Integer)invokeOperation(MBeanConstants.OPERATION_OPEN_STREAM, recording.getIdentifier());
		// A null reply keeps the sentinel, so the next fill tries to open the stream again.
		if (streamId == null) {
			return UNKNOWN_STREAM;
		} else {
			return streamId;
		}
	}

}
