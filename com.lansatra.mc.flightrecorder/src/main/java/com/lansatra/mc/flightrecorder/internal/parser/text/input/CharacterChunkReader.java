package com.lansatra.mc.flightrecorder.internal.parser.text.input;

import com.lansatra.mc.flightrecorder.internal.parser.binary.input.IChunkInput;
import com.lansatra.mc.flightrecorder.spi.IProgressMonitor;

import java.io.IOException;

/**
 * Iterates the chunks of data, copies over the overlap, presents the chunks for the subclass to
 * read tokens from the characters
 */
public abstract class CharacterChunkReader {
	public void read(IProgressMonitor monitor, IChunkInput<CharacterChunk> input) throws IOException {

		CharacterChunk current = input.nextChunk();
		while (current != null) {
			readChunk(current);
			CharacterChunk next = input.nextChunk();
			if (next != null) {
				current.copyLeftOvers(next);
			} else {
				// On the last chunk there is no next chunk to take the overlap, so the overlap is
				// cleared and the chunk is read again to finish its tail.
				current.removeOverlap();
				readChunk(current);
			}
			current = next;
		}
	}

	protected abstract void readChunk(CharacterChunk data);
}
