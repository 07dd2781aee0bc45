/*
 * Reads one whole chunk through the calling thread's own input and turns it into a Chunk. call()
 * reads metadata offset plus metadata size bytes from the chunk position, uses the given metadata
 * or parses it from those bytes, and builds an EventParserManager, which fills the constant pools.
 * It then walks the events after the header and hands each ordinary one to the manager, which also
 * reports the time range.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

import com.lansatra.mc.flightrecorder.internal.parser.binary.factories.GlobalObjectPool;

import java.util.concurrent.Callable;

public class ChunkLoader implements Callable<Chunk> {

	private final ThreadLocal<IByteInput> tlInput;
	private final GlobalObjectPool globalObjects;
	private final ChunkHeader header;
	private final ChunkMetadata metaData;

	public ChunkLoader(ChunkHeader header, ChunkMetadata metaData, ThreadLocal<IByteInput> tlInput, GlobalObjectPool globalObjects) {
		this.globalObjects = globalObjects;
		this.tlInput = tlInput;
		this.header = header;
		this.metaData = metaData;
	}

	@Override
	public Chunk call() throws Exception {
		IByteInput input = tlInput.get();
		int dataLength = header.getMetaDataOffset() + header.getMetaDataSize();
		byte[] data = input.read(header.getChunkPosition(), dataLength);

		ChunkMetadata metaData = getMetadata(data);
		EventParserManager eventParser = new EventParserManager(metaData, data, globalObjects);

		int nextEventIndex = header.getHeaderSize();
		Offset offset = new Offset(nextEventIndex, data.length);
		while (nextEventIndex < dataLength) {
			offset.set(nextEventIndex);
			int eventSize = IntegerParser.readInt(data, offset); // size
			// Each event begins with its size; a size of zero or less would leave nextEventIndex
			// where it is and loop forever, so it is rejected.
			if (eventSize <= 0) {
				throw new InvalidFlrFileException();
			}
			nextEventIndex += eventSize;
			int eventTypeId = IntegerParser.readInt(data, offset);
			// Metadata and check point events are skipped because the manager constructor has
			// already consumed the check points.
			if (eventTypeId != Synthetics.METADATA_EVENT_TYPE_INDEX && eventTypeId != Synthetics.CHECK_POINT_EVENT_TYPE_INDEX) {
				eventParser.loadEvent(data, offset, eventTypeId);
			}
		}
		return new Chunk(header, metaData, eventParser.getEvents(), eventParser.getStartTime(), eventParser.getEndTime());
	}

	/**
	 * Get the metadata either from a runtime instantiated variable or by parsing the data.
	 * 
	 * @param data
	 *            the data to parse the metadata from at need.
	 * @throws InvalidFlrFileException
	 */
	private ChunkMetadata getMetadata(byte[] data) throws InvalidFlrFileException {
		return metaData != null ? metaData : new ChunkMetadata(data, header.getMetaDataOffset());
	}

}
