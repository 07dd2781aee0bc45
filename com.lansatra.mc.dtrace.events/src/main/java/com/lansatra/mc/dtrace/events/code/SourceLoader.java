/*
 * Reads a .de file line by line into one string, ending each line with "\n" and reporting progress
 * and errors to IProgress. The extension and existence checks only record errors and do not stop
 * the read. If reading fails, for example because the file is missing, the error is recorded and
 * null is returned.
 */
package com.lansatra.mc.dtrace.events.code;

import com.lansatra.mc.common.io.IOToolkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public final class SourceLoader {
	private static final String LINE_BREAK = "\n";

	private final File m_file;

	/**
	 * Creates a new Source loader
	 * @param file
	 */
	public SourceLoader(File file) {
		m_file = file;
	}

	String loadSource(IProgress progress) {
		progress.beginTask("Loading source code.");
		if (!m_file.getName().endsWith(".de")) {
			progress.addError("DTrace event file must end with .de");
		}
		String result = null;
		if (!m_file.exists()) {
			progress.addError("Can't find file named " + m_file);
		}
		try {
			result = readSource(progress);
		} catch (IOException e) {
			progress.addError("Error reading file: " + e.getMessage());
		}
		progress.endTask();
		return result;
	}

	private String readSource(IProgress progress) throws IOException {
		StringBuffer sb = new StringBuffer();
		FileReader fr = new FileReader(m_file);
		BufferedReader br = new BufferedReader(fr);
		int lineCount = 0;
		try {
			String line = br.readLine();
			while (line != null) {
				if (lineCount % 100 == 0) {
					progress.doWork();
				}
				sb.append(line);
				sb.append(LINE_BREAK);
				line = br.readLine();
				lineCount++;
			}
		} finally {
			// The reader is closed in finally, so it is released even when a read throws.
			IOToolkit.closeSilently(br);
		}
		return sb.toString();
	}

}
