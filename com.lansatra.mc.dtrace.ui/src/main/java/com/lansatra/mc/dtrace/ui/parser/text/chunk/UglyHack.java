/*
 * Collects every line that has a parsable time stamp. On finish it sorts them by stamp and writes
 * them all, so all input lines stay referenced in memory until then.
 */
package com.lansatra.mc.dtrace.ui.parser.text.chunk;

import com.lansatra.mc.dtrace.ui.parser.text.input.CharacterChunk;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UglyHack extends AbstractLineProcessor {

	public UglyHack(File out) throws IOException {
		super(out);
	}

	private final List<Line>	m_lines	= new ArrayList<Line>();

	@Override
	public void initialize() {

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
			// Lines are kept as views into the chunk arrays, which must stay unchanged until
			// finish.
			m_lines.add(new Line(timestamp, chunk.characters, start, length));
		}
	}

	@Override
	public void finish() {
		// Collections.sort is stable, so lines with equal stamps keep their input order.
		Collections.sort(m_lines);
		for (Line line : m_lines) {
			writeLine(line);
		}
		super.finish();
	}
}
