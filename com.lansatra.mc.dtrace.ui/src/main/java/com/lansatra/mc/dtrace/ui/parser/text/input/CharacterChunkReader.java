/*
 * Runs the same chunk loop as Runner, without initialize or finish. The subclass processes each
 * chunk up to its overlap zone, the tail moves into the next chunk, and the last chunk is read
 * once more after its overlap is removed.
 */
package com.lansatra.mc.dtrace.ui.parser.text.input;

import com.lansatra.mc.dtrace.ui.input.IChunkInput;

import java.io.IOException;

public abstract class CharacterChunkReader {
	public void read(IChunkInput<CharacterChunk> input) throws IOException {
		CharacterChunk chunk = input.nextChunk();

		while (chunk != null) {
			readChunk(chunk);
			CharacterChunk next = input.nextChunk();
			if (next != null) {
				chunk.copyLeftOvers(next);
				chunk = next;
			} else {
				chunk.removeOverlap();
				readChunk(chunk);
				chunk = null;
			}
		}
	}

	protected abstract void readChunk(CharacterChunk chunk);
}
