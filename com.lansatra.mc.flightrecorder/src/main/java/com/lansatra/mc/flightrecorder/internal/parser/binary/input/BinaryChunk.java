/*
 * Holds one chunk's raw bytes together with the ChunkDescriptor parsed from its header; the array
 * is stored and returned as given.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary.input;

import com.lansatra.mc.flightrecorder.internal.parser.model.ChunkDescriptor;

public final class BinaryChunk {
	private final byte[] m_data;
	private final ChunkDescriptor m_chunkDescriptor;

	public BinaryChunk(byte[] data, ChunkDescriptor descriptor) {
		m_data = data;
		m_chunkDescriptor = descriptor;
	}

	public byte[] getData() {
		return m_data;
	}

	public ChunkDescriptor getDescriptor() {
		return m_chunkDescriptor;
	}

}
