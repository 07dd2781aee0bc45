/*
 * Holds the version numbers, metadata offset and magic bytes given for one chunk, with checks on
 * the magic and the offset. It also carries event positions, which are attached after construction
 * through setPositions.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model;

import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.input.SortedInput;

import java.util.ArrayList;
import java.util.Arrays;

public final class ChunkDescriptor {

	
	private static final byte[] FLIGHT_RECORDER_MAGIC = new byte[] {'F','L','R', '\0'};
	private final int m_major;
    private final int m_minor;
    private final long m_metadataOffset;
    private final byte[] m_magic;
    
    private int[] m_indices;
    private ArrayList<SortedInput.EventPosition> m_eventPositions;
    
    public ChunkDescriptor(int major, int minor, long metadataOffset, byte[] magic){
    	m_major = major;
    	m_minor = minor;
    	m_metadataOffset = metadataOffset;
    	m_magic = magic;
    }
    
    /**
     * Compares only the first four bytes of the stored magic with the expected pattern, so the
     * stored array must hold at least four bytes; a longer array passes if its prefix matches.
     */
    public boolean hasFlightRecorderMagic() {
    	for (int n = 0; n < FLIGHT_RECORDER_MAGIC.length; n++) {
    		if(FLIGHT_RECORDER_MAGIC[n] != m_magic[n]) {
    			return false;
    		}
    	}
    	return true;
    }
    
    /**
     * Accepts offsets strictly below 2^30 - 1, that is up to 1073741822; negative offsets also
     * pass this test.
     */
    public boolean hasReasonableMetadataOffset() {
    	if(m_metadataOffset < (1L << 30) - 1) {
    		return true;
    	}
    	return false;
    }
 
    
	/**
	 * Formats the magic as Arrays.toString does: a bracketed, comma-separated list of the signed
	 * byte values.
	 */
	public String getMagicString() {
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
    public String toString(){

    	String toString = "";
    	toString += "Magic: " + getMagicString() + ", ";
    	toString += "Version: " + getMajorVersion() + "." + getMinorVersion() + ", ";
    	toString += "Metadata Offset: " + getMetadataOffset();
    	
    	return toString;
    }

	int[] getEventIndices() {
		return m_indices;
	}

	public void setPositions(ArrayList<SortedInput.EventPosition> positions) {
		m_eventPositions = positions;
	}

	public ArrayList<SortedInput.EventPosition> getPositions() {
			return m_eventPositions;
	}
    
}
