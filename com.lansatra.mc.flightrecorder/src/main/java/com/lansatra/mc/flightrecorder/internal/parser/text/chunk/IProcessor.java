/*
 * Callbacks driven by Runner: initialize once, processChunkPart repeatedly until a chunk's overlap
 * region is reached, then finish once.
 */
package com.lansatra.mc.flightrecorder.internal.parser.text.chunk;

import com.lansatra.mc.flightrecorder.internal.parser.text.input.CharacterChunk;
import com.lansatra.mc.flightrecorder.spi.IProgressMonitor;

public interface IProcessor {
	void processChunkPart(CharacterChunk chunk, IProgressMonitor monitor);

	void initialize();

	void finish();
}
