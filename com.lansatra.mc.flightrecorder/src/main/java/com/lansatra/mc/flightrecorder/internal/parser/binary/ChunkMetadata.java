/*
 * Parses the metadata fragment of a chunk: the producer descriptors, then five longs giving start
 * time, end time, start ticks, tick rate and the offset of the last check point. Times are kept in
 * nanoseconds, and asNanoTimestame maps tick values onto them.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

import com.lansatra.mc.flightrecorder.internal.parser.model.ProducerDescriptor;

import java.io.IOException;

public class ChunkMetadata {

	private static final int METADATA_HEADER_SIZE = 8;
	private final ProducerDescriptor[] producers;
	private final long startTimeNanos;
	private final long endTimeNanos;
	private final long startTicks;
	private final double ticsPerNano;
	private final int previousCheckPoint;
	private static final TypedArrayParser<ProducerDescriptor> PRODUCERS_PARSER = new TypedArrayParser<>(new ProducerParser());

	public ChunkMetadata(byte[] data, int metaDataOffset) throws InvalidFlrFileException {
		Offset offset = new Offset(metaDataOffset + METADATA_HEADER_SIZE, data.length);
		producers = PRODUCERS_PARSER.read(data, offset);
		// The stored value is in milliseconds, scaled by 1000 * 1000 into nanoseconds.
		startTimeNanos = LongParser.readLong(data, offset) * 1000 * 1000;
		endTimeNanos = LongParser.readLong(data, offset) * 1000 * 1000;
		startTicks = LongParser.readLong(data, offset);
		// Ticks per second divided by 1e9; for example 2,000,000,000 ticks per second gives 2.0
		// ticks per nano.
		ticsPerNano = LongParser.readLong(data, offset) / 1000000000.0d;
		previousCheckPoint = (int) LongParser.readLong(data, offset);
	}

	public ChunkMetadata(IByteInput input, ChunkHeader header) throws IOException, InvalidFlrFileException {
		// The read starts just past the 8 header bytes, so passing -8 makes the main constructor
		// begin parsing at index 0 of the returned array.
		this(input.read(header.getChunkPosition() + header.getMetaDataOffset() + METADATA_HEADER_SIZE, header.getMetaDataSize() - METADATA_HEADER_SIZE), -METADATA_HEADER_SIZE);
	}

	public ProducerDescriptor[] getProducers() {
		return producers;
	}

	public long getStartTimeNanos() {
		return startTimeNanos;
	}

	public long getEndTimeNanos() {
		return endTimeNanos;
	}

	public long getStartTicks() {
		return startTicks;
	}

	public double getTicsPerNano() {
		return ticsPerNano;
	}

	/**
	 * Get the position of the first check point within the chunk.
	 */
	public int getPreviousCheckPoint() {
		return previousCheckPoint;
	}

	/**
	 * Translate the ticks that is relative to the top of the chunk to a time stamp in the JVM's base (nano) time.
	 * 
	 * @param relativeTicks
	 *            The ticks to translate.
	 */
	public long asNanoTimestame(long relativeTicks) {
		// With 2.0 ticks per nano, a value 1000 ticks past startTicks maps to startTimeNanos +
		// 500.
		return startTimeNanos + (long) ((relativeTicks - startTicks) / ticsPerNano);
	}
}
