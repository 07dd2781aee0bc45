/*
 * Reads a character stream in blocks of up to 100000 characters. Each block goes into a fresh
 * array whose first 500 positions stay free for the previous chunk's leftovers.
 */
package com.lansatra.mc.dtrace.ui.parser.text.input;

import com.lansatra.mc.dtrace.ui.input.IChunkInput;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class CharacterStreamInput implements IChunkInput<CharacterChunk>, Closeable {

	private static final int SIZE = 100000;
	
	private final BufferedReader m_reader;
	
	public CharacterStreamInput(InputStream inputStream) {
		m_reader = new BufferedReader(new InputStreamReader(inputStream));
	}
	
	@Override
	public void close() throws IOException {
		m_reader.close();
	}

	@Override
	public CharacterChunk nextChunk() throws IOException {
		char[] chars = new char[CharacterChunk.STOP_READ_BEFORE_END + SIZE];
		// A short read still produces a chunk; -1 at the end of the stream returns null, which
		// ends the chunk loops.
		int read = m_reader.read(chars, CharacterChunk.STOP_READ_BEFORE_END, SIZE);
		if (read != -1) {
			// Data ends at 500 + read, so passing read as overlapBegin places the overlap zone on
			// the last 500 positions of the array.
			return new CharacterChunk(chars, CharacterChunk.STOP_READ_BEFORE_END, read, CharacterChunk.STOP_READ_BEFORE_END + read);
		}
		return null;
	}
}
