/*
 * Contract driven by Runner: initialize is called once, then processChunkPart repeatedly, then
 * finish.
 */
package com.lansatra.mc.dtrace.ui.parser.text.chunk;

import com.lansatra.mc.dtrace.ui.parser.text.input.CharacterChunk;

public interface IProcessor {
	void initialize();

	void processChunkPart(CharacterChunk chunk);

	void finish();
}
