/*
 * Holds a timestamp and a slice of a character array, kept by reference rather than copied, so a
 * line stays valid only while that array is unchanged; ordering is by timestamp alone.
 */
package com.lansatra.mc.flightrecorder.internal.parser.text.chunk;

import java.io.IOException;
import java.io.Writer;

final class Line implements Comparable<Line> {

	private final char[] m_characters;
	private final int m_start;
	private final int m_length;
	private final long m_timestamp;

	public Line(long timestamp, char[] chars, int start, int length) {
		m_characters = chars;
		m_start = start;
		m_length = length;
		m_timestamp = timestamp;
	}

	public int compareTo(Line that) {
		// Relational tests instead of subtraction keep distant timestamps from overflowing the
		// result; equal timestamps compare as 0.
		if (that.getTimestamp() > m_timestamp) {
			return -1;
		} else if (that.getTimestamp() < m_timestamp) {
			return 1;
		} else {
			return 0;
		}
	}

	long getTimestamp() {
		return m_timestamp;
	}

	public char[] getCharacters() {
		return m_characters;
	}

	public int getStart() {
		return m_start;
	}

	public int getLength() {
		return m_length;
	}

	void write(Writer writer) throws IOException {
		writer.write(m_characters, m_start, m_length);
	}

	@Override
	public String toString() {
		// Shows each character quoted and space separated, as 'a' 'b', which makes control
		// characters visible.
		StringBuffer sb = new StringBuffer();
		for (int i = m_start; i < m_start + m_length; i++) {
			sb.append("'");
			sb.append(m_characters[i]);
			sb.append("'");
			sb.append(" ");
		}
		return sb.toString();
	}
}
