/*
 * Base for line processors that write chosen lines of text to one file through a buffered writer;
 * subclasses decide which lines go out and in what order, keyed by the leading number that
 * parseTimeStamp reads.
 */
package com.lansatra.mc.flightrecorder.internal.parser.text.chunk;

import com.lansatra.mc.common.io.IOToolkit;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public abstract class AbstractLineProcessor implements IProcessor {

	private final BufferedWriter m_bufferedWriter;

	protected AbstractLineProcessor(File file) throws IOException {
		m_bufferedWriter = new BufferedWriter(new FileWriter(file));
	}

	protected final void writeLine(Line line) {
		writeLine(line.getCharacters(), line.getStart(), line.getLength());
	}

	protected final void writeLine(char[] characters, int start, int length) {
		try {
			m_bufferedWriter.write(characters, start, length);
		} catch (IOException e) {
			// Rethrown unchecked because processChunkPart in IProcessor declares no exceptions.
			throw new RuntimeException(e);
		}
	}

	public void initialize() {
	}

	public void finish() {
		IOToolkit.closeSilently(m_bufferedWriter);
	}

	/**
	 * Returns the digits read up to the first non-digit, e.g. "123 x" gives 123 and a leading
	 * non-digit gives 0; a range with no non-digit gives -1, which callers treat as a line to
	 * skip.
	 */
	protected final long parseTimeStamp(char[] characters, int start, int end) {
		long value = 0;
		for (int n = start; n < end; n++) {
			char c = characters[n];
			if (c < '0' || c > '9') {
				return value;
			}
			value *= 10;
			value += characters[n] - '0';
		}
		return -1;
	}
}
