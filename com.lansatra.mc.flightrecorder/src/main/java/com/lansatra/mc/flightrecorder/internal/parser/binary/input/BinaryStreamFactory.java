/*
 * Creates a new StreamInput for each stream passed in, so that stream is read as a sequence of
 * BinaryChunks.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary.input;

import com.lansatra.mc.flightrecorder.internal.parser.input.IInputFactory;

import java.io.InputStream;

/**
 * Implementation of {@link IInputFactory} for {@link BinaryChunk}s.
 */
public class BinaryStreamFactory implements IInputFactory<BinaryChunk> {

	@Override
	public IChunkInput<BinaryChunk> createInput(InputStream stream) {
		return new StreamInput(stream);
	}

}
