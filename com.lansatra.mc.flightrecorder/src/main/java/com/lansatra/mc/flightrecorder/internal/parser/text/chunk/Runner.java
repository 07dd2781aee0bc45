/*
 * Drives an IProcessor over a sequence of character chunks: initialize, then process parts of each
 * chunk until its overlap region, call copyLeftOvers with the following chunk, and finish after
 * the last one.
 */
package com.lansatra.mc.flightrecorder.internal.parser.text.chunk;

import com.lansatra.mc.flightrecorder.internal.parser.binary.input.IChunkInput;
import com.lansatra.mc.flightrecorder.internal.parser.text.input.CharacterChunk;
import com.lansatra.mc.flightrecorder.spi.IProgressMonitor;

import java.io.IOException;

public final class Runner {

	private final IProcessor m_process;
	private final IProgressMonitor m_monitor;

	public Runner(IProcessor processor, IProgressMonitor monitor) {
		this.m_process = processor;
		this.m_monitor = monitor;
	}

	public void run(IChunkInput<CharacterChunk> input) throws IOException {
		m_process.initialize();
		CharacterChunk current = input.nextChunk();
		while (current != null) {
			readChunk(current);
			CharacterChunk next = input.nextChunk();
			// The last chunk has no successor to pass its overlap to, so removeOverlap is called
			// and the chunk is read again to process its tail before the loop ends.
			if (next != null) {
				current.copyLeftOvers(next);
			} else {
				current.removeOverlap();
				readChunk(current);
			}
			current = next;
		}
		m_process.finish();
	}

	protected void readChunk(CharacterChunk chunk) {
		while (!chunk.isInOverlap()) {
			m_process.processChunkPart(chunk, m_monitor);
		}
	}
}
