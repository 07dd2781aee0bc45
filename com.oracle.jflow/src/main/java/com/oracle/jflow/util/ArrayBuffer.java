package com.oracle.jflow.util;

import com.lansatra.mc.common.io.IOToolkit;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

/**
 * A buffer that reads into its own byte array. Data can be read directly from
 * a stream or a file.
 */
public class ArrayBuffer {
	enum State {
		NO_INPUT_OR_DATA,
		HAS_INPUT,
		HAS_DATA
	}
	
	/**
	 * Starts at 2000 bytes. It grows by doubling only when the length is unknown, and it is reused
	 * when already large enough.
	 */
	private byte[] array = new byte[2000];
	private int size = 0;
	private State state = State.NO_INPUT_OR_DATA;
	private InputStream is;
	private File file;
	private int classLen;	// Is -1 if we don't know the size

	/**
	 * Get a reference to the raw array storing the input, must not modify.
	 */
	public byte[] array() {
		return array;
	}

	/**
	 * Get the number of bytes read.
	 */
	public int size() {
		return size;
	}

	/**
	 * Set a stream to read from when calling readInputIntoBuffer.
	 */
	public void setStreamInput(InputStream is, int classLen) {
		this.file = null;
		this.is = is;
		this.classLen = classLen;
		// Size stays -1 until a read completes.
		size = -1;
		state = State.HAS_INPUT;
	}
	
	/**
	 * Set a file to read from when calling readInputIntoBuffer.
	 */
	public void setFileInput(File file) {
		// classLen is left alone here; it is taken from the file length when the read starts.
		this.is = null;
		this.file = file;
		state = State.HAS_INPUT;
	}

	/**
	 * Read the input set by either setStreamInput or setFileInput. The
	 * input stream holding the actual data is closed (of a zip stream, the current entry).
	 */
	public void readInputIntoBuffer() throws IOException {
		if (state == State.NO_INPUT_OR_DATA) {
			throw new IOException("Input source not set");
		} else if (state == State.HAS_DATA) {
			throw new IOException("Stream has already been read");
		} 

		// Cleared before reading, so a failed read leaves no input, and a retry throws "Input
		// source not set".
		state = State.NO_INPUT_OR_DATA;
		InputStream localIs;
		if (file != null) {
			// The file length is narrowed to int.
			classLen = (int)file.length();
			localIs = new BufferedInputStream(new FileInputStream(file));
		} else {
			localIs = is;
		}

		// Resize the array (without copying; loss of information)
		if (classLen > 0) {
			setSize(classLen);
		}

		// With a known length, exactly classLen bytes are requested. With an unknown length, the
		// current array is filled first.
		int remainingBytes = classLen != -1 ? classLen : array.length;
		// Read the stream/file
		size = 0;
		try {
			while (true) {
				// With a known length, a shorter stream ends at -1 with size below classLen. Bytes
				// past classLen are left unread.
				int readBytes = localIs.read(array, size, remainingBytes);
				if (readBytes == -1) {
					break;
				}
				remainingBytes -= readBytes;
				size += readBytes;
				if (classLen == -1) {
					// Unknown size: read to the end, growing the array as needed
					if (size == array.length) {
						byte[] oldArray = array;
						// Example: a full 2000-byte array becomes 4000 bytes, and 2000 bytes
						// remain for the new half.
						array = new byte[oldArray.length * 2];
						System.arraycopy(oldArray, 0, array, 0, oldArray.length);
						remainingBytes = oldArray.length;
					}
				} else {
					// We know the stream size, stop when we are done
					if (remainingBytes == 0) {
						break;
					}
				}
			}
		} finally {
			try {
				// Checks the field, not localIs. A zip stream is read entry by entry by its
				// owner, so only the current entry is closed.
				if (is instanceof ZipInputStream) {
					// Close the current zip entry
					((ZipInputStream)is).closeEntry();
				} else {
					IOToolkit.closeSilently(localIs);
				}
			} finally {
				is = null;
			}
			file = null;
		}
		// HAS_DATA is reached only when reading finished without an exception.
		state = State.HAS_DATA;
	}

	/**
	 * Close the input stream. If a stream was not set, nothing happens.
	 */
	public void closeStream() throws IOException {
		// After readInputIntoBuffer the field is already null.
		IOToolkit.closeSilently(is);
	}
	
	/**
	 * Read directly from a stream. The stream is closed when done.
	 */
	public void readFromStream(InputStream is) throws IOException {
		// -1 means read to end of stream, growing the array as needed.
		setStreamInput(is, -1);
		try {
			readInputIntoBuffer();
		} finally {
			closeStream();
		}
	}
	
	private void setSize(int size) {
		// Only ever grows. Bytes beyond the size read can be left over from earlier reads.
		if (size > array.length) {
			array = new byte[size];
		}
		this.size = size;
	}
	
}
