package com.lansatra.mc.dtrace.ui.parser.text.chunk;

import com.lansatra.mc.dtrace.ui.parser.text.input.CharacterStreamInput;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * Sorts timestamped lines in two passes: Sorter writes the lines in order and holds back the late
 * ones, and Merger slots them into Sorter's file.
 */
public class MergerTest extends TestCase {
	private File m_sorted;
	private File m_merged;

	public void testHeldBackLineIsMergedIntoSortedLines() throws Exception {
		m_sorted = File.createTempFile("sorted", ".txt"); //$NON-NLS-1$ //$NON-NLS-2$
		m_merged = File.createTempFile("merged", ".txt"); //$NON-NLS-1$ //$NON-NLS-2$
		Sorter sorter = new Sorter(m_sorted);
		new Runner(sorter).run(new CharacterStreamInput(new ByteArrayInputStream(
				"1 a\n2 b\n4 d\n3 c\n5 e\n".getBytes(StandardCharsets.UTF_8)))); //$NON-NLS-1$
		CharacterStreamInput sortedInput = new CharacterStreamInput(new FileInputStream(m_sorted));
		try {
			new Runner(new Merger(m_merged, sorter.getLines())).run(sortedInput);
		} finally {
			sortedInput.close();
		}

		assertEquals("1 a\n2 b\n3 c\n4 d\n5 e\n", new String(Files.readAllBytes(m_merged.toPath()), StandardCharsets.UTF_8)); //$NON-NLS-1$
	}

	@Override
	protected void tearDown() throws Exception {
		if (m_sorted != null) {
			m_sorted.delete();
		}
		if (m_merged != null) {
			m_merged.delete();
		}
	}
}
