package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.input;

import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.BinaryChunk;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers.IntegerParser;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers.LongParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * As chunk representation contains events in the JFR format in the byte array.
 * Once event is identified by the size, chunk could be transformed into sorted chunk.
 * After this sorted offset shall be put into event positions in the chunk descriptor.
 *
 */
public class SortedInput implements IBinaryChunkInput {

	/**
	 * Atom for both setting offset in data array of a particular event and timestamp
	 */
	public final class EventPosition implements Comparable<EventPosition> {
		public final long timeStamp;
		public final int index;

		public EventPosition(int index, long timeStamp) {
			super();
			this.timeStamp = timeStamp;
			this.index = index;
		}

		/*
		 * (non-Javadoc)
		 * @see java.lang.Comparable#compareTo(java.lang.Object)
		 */
		public int compareTo(EventPosition o) {
			if (o.timeStamp < timeStamp) {
				return 1;
			} else if (o.timeStamp == timeStamp) {
				return 0;
			} else {
				return -1;
			}
		}
	}

	private final IBinaryChunkInput m_binaryInput;

	public SortedInput(IBinaryChunkInput cp) {
		m_binaryInput = cp;
	}

	/* (non-Javadoc)
	 * @see com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.input.IBinaryChunkInput#nextChunk()
	 */
	public BinaryChunk nextChunk() throws IOException {
		BinaryChunk ch = m_binaryInput.nextChunk();
		if (ch != null) {
			buildIndex(ch);
		}
		return ch;
	}

	/**
	 * Collects the offset and timestamp of each event in the chunk, sorted by timestamp.
	 */
	void buildIndex(BinaryChunk chunk) {

		byte[] data = chunk.getData();
		final ArrayList<EventPosition> positions = new ArrayList<EventPosition>();
		for (int arrayIndex = 0; arrayIndex < chunk.getDescriptor().getMetadataOffset();) {
			if (arrayIndex > data.length - 16) {
				break;
			}
			int size = IntegerParser.readInt(data, arrayIndex);
			if (size <= 0 || size > data.length - arrayIndex) {
				break;
			}
			long timeStamp = LongParser.readLong(data, arrayIndex + 8);

			positions.add(new EventPosition(arrayIndex, timeStamp));

			arrayIndex += size;
		}

		Collections.sort(positions);

		// manually set event positions to chunk descriptor
		// so we could benefit common usage for building sequence
		// of events
		chunk.getDescriptor().setPositions(positions);
	}

	/* (non-Javadoc)
	 * @see com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.input.IBinaryChunkInput#close()
	 */
	public void close() throws IOException {
		m_binaryInput.close();
	}
}
