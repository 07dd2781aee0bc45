/*
 * Sorts all lines in memory: every line with a parsable timestamp is kept as a Line referring to
 * its chunk's array, and finish sorts them by timestamp and writes them before closing the file.
 */
package com.lansatra.mc.flightrecorder.internal.parser.text.chunk;

import com.lansatra.mc.flightrecorder.internal.parser.text.input.CharacterChunk;
import com.lansatra.mc.flightrecorder.spi.IProgressMonitor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UglyHack extends AbstractLineProcessor {

	public UglyHack(File out) throws IOException {
		super(out);
	}

	private List<Line> m_lines = new ArrayList<Line>();

	@Override
	public void initialize() {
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
			m_lines.add(new Line(time, chunk.characters, start, length));
		}
	}

	@Override
	public void finish() {
		// Collections.sort is stable, so lines with equal timestamps keep their input order.
		Collections.sort(m_lines);
		for (Line line : m_lines) {
			writeLine(line);
		}
		super.finish();
	}
}
