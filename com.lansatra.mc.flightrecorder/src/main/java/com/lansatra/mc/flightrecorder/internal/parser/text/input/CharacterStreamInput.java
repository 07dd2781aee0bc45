package com.lansatra.mc.flightrecorder.internal.parser.text.input;

import com.lansatra.mc.flightrecorder.internal.parser.binary.input.IChunkInput;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads the file/stream in chunks of characters, creating new data chunks.
 */
public final class CharacterStreamInput implements IChunkInput<CharacterChunk> {
	private final static int SIZE = 100000;
	private final BufferedReader m_reader;

	public CharacterStreamInput(InputStream stream) {
		m_reader = new BufferedReader(new InputStreamReader(stream));
	}

	public void close() throws IOException {
		m_reader.close();
	}

	public CharacterChunk nextChunk() throws IOException {

		// Leave room at the start of a new character array for the
		// leftover characters of the previous chunk.
		char[] chars = new char[SIZE + 500];
		// Characters are placed after the first 500 slots, where the returned chunk starts
		// reading; that gap takes the previous chunk's leftovers. A short read is normal, and -1
		// means the stream has ended.
		int count = m_reader.read(chars, 500, SIZE);
		if (count != -1) {
			return new CharacterChunk(chars, CharacterChunk.STOP_READ_BEFORE_END, count,
					CharacterChunk.STOP_READ_BEFORE_END + count);
		}
		return null;
	}
}
