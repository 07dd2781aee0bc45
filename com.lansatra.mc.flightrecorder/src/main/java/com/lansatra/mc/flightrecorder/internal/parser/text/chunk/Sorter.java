/*
 * Makes a first sorting pass: a line whose timestamp is not below the latest written one goes
 * straight to the file, and out-of-order lines are kept in getLines() for a later merge.
 * m_lastTime starts at 0.
 */
package com.lansatra.mc.flightrecorder.internal.parser.text.chunk;

import com.lansatra.mc.flightrecorder.internal.parser.text.input.CharacterChunk;
import com.lansatra.mc.flightrecorder.spi.IProgressMonitor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Sorter extends AbstractLineProcessor {

	private final List<Line> m_lines = new ArrayList<Line>();
	private long m_lastTime;

	public Sorter(File file) throws IOException {
		super(file);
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
			// Times 3, 8, 5, 9 write 3, 8 and 9 and keep 5, since 5 < 8 when it arrives.
			if (time < m_lastTime) {
				m_lines.add(new Line(time, chunk.characters, start, length));
			} else {
				writeLine(chunk.characters, start, length);
				m_lastTime = time;
			}
		}
	}

	public final List<Line> getLines() {
		return m_lines;
	}
}
