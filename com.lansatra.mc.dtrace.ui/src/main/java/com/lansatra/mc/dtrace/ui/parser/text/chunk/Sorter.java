/*
 * Writes a line straight to the file when its time stamp is at least the highest one written so
 * far. Other lines are kept in arrival order as Line views into the chunk arrays. Example: stamps
 * 5, 9, 7, 12 write 5, 9 and 12 and keep 7.
 */
package com.lansatra.mc.dtrace.ui.parser.text.chunk;

import com.lansatra.mc.dtrace.ui.parser.text.input.CharacterChunk;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Sorter extends AbstractLineProcessor {

	private final List<Line>	m_lines	= new ArrayList<Line>();

	/**
	 * Highest stamp written so far; starts at 0.
	 */
	private long				m_lastTime;

	public Sorter(File file) throws IOException {
		super(file);
	}

	@Override
	public void processChunkPart(CharacterChunk chunk) {
		int start = chunk.index;
		int timeStart = chunk.nextTokenStart();
		int end = chunk.nextLine();
		if (end != -1) {
			chunk.setIndex(end + 1);
			int length = end - start + 1;
			long timestamp = parseTimeStamp(chunk.characters, timeStart, end);
			if (timestamp == -1) {
				return;
			}

			// A line with an equal stamp is written; only a strictly smaller stamp is held back.
			if (timestamp < m_lastTime) {
				m_lines.add(new Line(timestamp, chunk.characters, start, length));
			} else {
				writeLine(chunk.characters, start, length);
				m_lastTime = timestamp;
			}
		}

	}

	public final List<Line> getLines() {
		return m_lines;
	}
}
