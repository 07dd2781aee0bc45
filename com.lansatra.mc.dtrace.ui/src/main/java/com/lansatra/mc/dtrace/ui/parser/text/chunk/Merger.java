/*
 * Merges a list of lines into the lines read from chunks and writes both to the output file by
 * time stamp. m_current is the next pending list line. Before each read line is written, every
 * pending line with an equal or smaller stamp is written first. finish writes whatever list lines
 * remain.
 */
package com.lansatra.mc.dtrace.ui.parser.text.chunk;

import com.lansatra.mc.dtrace.ui.parser.text.input.CharacterChunk;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class Merger extends AbstractLineProcessor {
	private final Iterator<Line>	m_LineIterator;
	private Line					m_current;

	public Merger(File file, List<Line> lines) throws IOException {
		super(file);
		m_LineIterator = lines.iterator();
		nextLine();
	}

	@Override
	public void processChunkPart(CharacterChunk chunk) {
		int start = chunk.index;
		int timeStart = chunk.nextTokenStart();
		int end = chunk.nextLine();
		if (end != -1) {
			// Steps past the newline so the next call starts on the following line; a line without
			// a parsable stamp is still consumed.
			chunk.setIndex(end + 1);
			int length = end - start + 1;
			long timestamp = parseTimeStamp(chunk.characters, timeStart, end);
			if (timestamp != -1) {
				writeSorted(timestamp);
				writeLine(chunk.characters, start, length);
			}
			else {
				return;
			}
		}
	}

	private void writeSorted(long timestamp) {
		while (m_current != null && timestamp >= m_current.getTimestamp()) {
			writeLine(m_current);
			nextLine();
		}
	}

	private void nextLine() {
		m_current = m_LineIterator.hasNext() ? m_LineIterator.next() : null;
	}

	@Override
	public void initialize() {
		if (m_current == null) {
			nextLine();
		}
	}

	@Override
	public void finish() {
		// Long.MAX_VALUE is at least every stamp, so all remaining list lines are written before
		// the file is closed.
		writeSorted(Long.MAX_VALUE);
		super.finish();
	}
}
