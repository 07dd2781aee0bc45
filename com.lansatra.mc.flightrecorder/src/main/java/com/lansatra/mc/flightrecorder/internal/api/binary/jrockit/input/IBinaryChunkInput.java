/*
 * Pull-style source of binary chunks, closed when done; implementations here return null once
 * exhausted.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.input;

import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.BinaryChunk;

import java.io.Closeable;
import java.io.IOException;

public interface IBinaryChunkInput extends Closeable {
	public BinaryChunk nextChunk() throws IOException;
}
