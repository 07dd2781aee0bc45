/*
 * Turns a raw input stream into a chunk input whose element type is T.
 */
package com.lansatra.mc.flightrecorder.internal.parser.input;

import com.lansatra.mc.flightrecorder.internal.parser.binary.input.IChunkInput;

import java.io.InputStream;

public interface IInputFactory<T> {
	IChunkInput<T> createInput(InputStream is);
}
