/*
 * Wraps another chunk input. For each chunk it hands on, it stores on the chunk descriptor a list
 * of event positions sorted by time stamp. The chunk data itself passes through unchanged.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary.input;

import com.lansatra.mc.flightrecorder.internal.parser.binary.IntegerParser;
import com.lansatra.mc.flightrecorder.internal.parser.binary.LongParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public final class SortedInput implements IChunkInput<BinaryChunk> {

	private final IChunkInput<BinaryChunk> m_binaryInput;

	public static final class EventPosition implements Comparable<EventPosition> {
		/**
		 * The time stamp of this event as stated in the event header.
		 */
		public final long timeStamp;

		/**
		 * The offset of this event in the chunk data.
		 */
		public final int index;

		public EventPosition(int index, long timeStamp) {
			this.timeStamp = timeStamp;
			this.index = index;

		}

		/**
		 * Compares time stamps only, so equal stamps give 0 even when the indexes differ.
		 * Collections.sort is stable, so such events keep their file order.
		 */
		@Override
		public int compareTo(EventPosition o) {
			if (o.timeStamp < timeStamp)
				return 1;
			if (o.timeStamp == timeStamp)
				return 0;
			return -1;
		}

		@Override
		public boolean equals(Object o) {
			if (o instanceof EventPosition) {
				if (((EventPosition) o).timeStamp == timeStamp && ((EventPosition) o).index == index) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}

		@Override
		public int hashCode() {
			return index;
		}
	}

	public SortedInput(IChunkInput<BinaryChunk> input) {
		m_binaryInput = input;
	}

	@Override
	public BinaryChunk nextChunk() throws IOException {
		BinaryChunk ch = m_binaryInput.nextChunk();
		if (ch != null) {
			buildIndex(ch);
		}
		return ch;
	}

	void buildIndex(BinaryChunk chunk) {
		byte[] data = chunk.getData();
		ArrayList<EventPosition> list = new ArrayList<EventPosition>();
		// Events run from offset 0 up to the metadata offset. Each begins with its size as an int
		// and has its time stamp as a long 8 bytes in. An event of size 40 at offset 0 puts the
		// next one at offset 40.
		for (int arrayIndex = 0; arrayIndex < chunk.getDescriptor().getMetadataOffset();) {
			int size = IntegerParser.readInt(data, arrayIndex);
			long timeStamp = LongParser.readLong(data, arrayIndex + 8);
			list.add(new EventPosition(arrayIndex, timeStamp));
			arrayIndex += size;
		}
		Collections.sort(list);
		chunk.getDescriptor().setPositions(list);
	}

	public void close() throws IOException {
		m_binaryInput.close();
	}

}
