/*
 * Contract for turning the next token or tokens of a character chunk into one value object.
 */
package com.lansatra.mc.flightrecorder.internal.parser.text;

import com.lansatra.mc.flightrecorder.internal.parser.text.input.CharacterChunk;

public interface IParser {

	public Object read(CharacterChunk chunk);
}
