package com.lansatra.mc.dtrace.ui.parser.text;

import com.lansatra.mc.dtrace.ui.parser.text.input.CharacterChunk;

/**
 * A parser interface, all parsers must implement this.
 */
public interface IParser {

    /**
     * Reads a value starting at the chunk's current position and moves the position past the
     * tokens it uses.
     */
    Object read(CharacterChunk chunk);
}
