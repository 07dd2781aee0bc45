/*
 * Holds a chunk's raw byte array together with its ChunkDescriptor; both are stored and handed
 * back exactly as passed, so the array is shared, not copied.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model;

public final class BinaryChunk {
	private final byte[] m_data;
	private final ChunkDescriptor m_chunkDescriptor;
	
	public BinaryChunk(byte[] data, ChunkDescriptor chunkDescriptor) {
		m_data = data;
		m_chunkDescriptor = chunkDescriptor;
	}
	
	public byte[] getData() {
		return m_data;
	}

	public ChunkDescriptor getDescriptor()  {
    	return m_chunkDescriptor;
    }
}
