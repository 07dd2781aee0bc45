package com.lansatra.mc.flightrecorder.internal.parser.binary.input;

import java.io.Closeable;
import java.io.IOException;

/**
 * Interface for reading input chunks from flight recorder data.
 */
public interface IChunkInput<T> extends Closeable {

	T nextChunk() throws IOException;

}
