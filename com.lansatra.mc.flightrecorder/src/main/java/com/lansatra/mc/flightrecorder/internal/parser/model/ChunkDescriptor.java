/*
 * Holds the header values read for one recording chunk: major and minor version, metadata offset
 * and magic bytes, with two sanity checks on them. One check compares the magic against a fixed
 * four-byte prefix and the other bounds the metadata offset. The list of event positions is not
 * part of the constructor; it stays null until setPositions is called.
 */
package com.lansatra.mc.flightrecorder.internal.parser.model;

import com.lansatra.mc.flightrecorder.internal.parser.binary.input.SortedInput;

import java.util.ArrayList;
import java.util.Arrays;

public final class ChunkDescriptor {
	
	// "FLR" followed by a zero byte
	private static final byte[] FLIGHT_RECORDER_MAGIC = new byte[] { 'F', 'L', 'R', 0 };
	
	private final int m_major;
	private final int m_minor;
	private final long m_metadataOffset;
	private final byte[] m_magic;
	private ArrayList<SortedInput.EventPosition> m_eventPositions;

	
	public ChunkDescriptor(int major, int minor, long metadataOffset, byte[] magic) {
		super();
		this.m_major = major;
		this.m_minor = minor;
		this.m_metadataOffset = metadataOffset;
		this.m_magic = magic;
	}

	/**
	 * Only the first four bytes are compared, so m_magic must hold at least four bytes, and any
	 * bytes after the fourth are ignored.
	 */
	public boolean hasFlightRecorderMagic() {
		for (int n = 0; n < FLIGHT_RECORDER_MAGIC.length; n++) {
			if (FLIGHT_RECORDER_MAGIC[n] != m_magic[n])
				return false;
		}
		return true;
	}
	
	public boolean hasReasonableMetadataOffset() {
		// Only offsets strictly below 0x3fffffff pass, and a negative offset passes as well.
		if(m_metadataOffset < 0x3fffffff)
			return true;
		return false;
	}
	
	public String getMagicString() {
		// Prints the bytes as numbers, so a matching magic shows as [70, 76, 82, 0] rather than as
		// characters.
		return Arrays.toString(m_magic);
	}
	
	public int getMajorVersion() {
		return m_major;
	}
	
	public int getMinorVersion() {
		return m_minor;
	}

	public long getMetadataOffset() {
		return m_metadataOffset;
	}

	@Override
	public String toString() {
		String toString = "";
		toString += "Magic: " + getMagicString() + ", ";
		toString += "Version: " + getMajorVersion() + "." + getMinorVersion() + ", ";
		toString += "Metadata Offset: " + getMetadataOffset();
		return toString;
	}

	public void setPositions(ArrayList<SortedInput.EventPosition> m_positions) {
		this.m_eventPositions = m_positions;
	}
	
	public ArrayList<SortedInput.EventPosition> getPositions() {
		return this.m_eventPositions;
	}
}
