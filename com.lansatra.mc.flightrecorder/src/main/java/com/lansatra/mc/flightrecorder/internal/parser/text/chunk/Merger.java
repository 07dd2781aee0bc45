/*
 * Merges incoming lines with a list of held-back lines, writing each held-back line just before
 * the first incoming line whose timestamp is at least as large. The output is in order only if
 * both the list and the incoming stream ascend; finish flushes whatever remains.
 */
package com.lansatra.mc.flightrecorder.internal.parser.text.chunk;

import com.lansatra.mc.flightrecorder.internal.parser.text.input.CharacterChunk;
import com.lansatra.mc.flightrecorder.spi.IProgressMonitor;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class Merger extends AbstractLineProcessor {

	private final Iterator<Line> m_LineIterator;
	private Line m_current;

	public Merger(File file, List<Line> lines) throws IOException {
		super(file);
		this.m_LineIterator = lines.iterator();
		// Primes m_current so the first writeSorted already sees the earliest pending line.
		nextLine();
	}

	public void processChunkPart(CharacterChunk chunk, IProgressMonitor monitor) {
		int start = chunk.index;
		int timeStart = chunk.nextTokenStart();
		int end = chunk.nextLine();
		if (end != -1) {
			chunk.setIndex(end + 1);
			int length = end - start + 1;
			long time = parseTimeStamp(chunk.characters, timeStart, end);
			if (time == -1) {
				return;
			}
			writeSorted(time);
			writeLine(chunk.characters, start, length);
		}
	}

	private void writeSorted(long time) {
		// With pending times 5 and 9, an incoming line at 7 writes 5 first, then the 7 line; 9
		// waits.
		while (m_current != null && time >= m_current.getTimestamp()) {
			writeLine(m_current);
			nextLine();
		}
	}

	private void nextLine() {
		m_current = m_LineIterator.hasNext() ? m_LineIterator.next() : null;
	}

	@Override
	public void finish() {
		writeSorted(Long.MAX_VALUE);
		super.finish();
	}
}
