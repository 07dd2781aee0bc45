/*
 * Drives an IProcessor over a sequence of chunks. Each chunk is processed up to its overlap zone,
 * and the unprocessed tail is then copied to the front of the next chunk. The last chunk is
 * processed again after removeOverlap, so it is read almost to its end. initialize runs before any
 * chunk and finish after the last one.
 */
package com.lansatra.mc.dtrace.ui.parser.text.chunk;

import com.lansatra.mc.dtrace.ui.input.IChunkInput;
import com.lansatra.mc.dtrace.ui.parser.text.input.CharacterChunk;

import java.io.IOException;

public final class Runner {
	private final IProcessor	m_process;

	public Runner(IProcessor proc) {
		m_process = proc;
	}

	public void run(IChunkInput<CharacterChunk> input) throws IOException {
		m_process.initialize();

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

		m_process.finish();
	}

	/**
	 * The loop ends because each processChunkPart call moves index forward, either past a newline
	 * or up to the chunk end.
	 */
	protected void readChunk(CharacterChunk chunk) {
		while (!chunk.isInOverlap()) {
			m_process.processChunkPart(chunk);
		}
	}
}
