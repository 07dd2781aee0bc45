/*
 * A time-stamped view of one line: a character range inside a chunk array, plus the time stamp
 * parsed from it.
 */
package com.lansatra.mc.dtrace.ui.parser.text.chunk;

import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;

final class Line implements Comparable<Line> {
	/**
	 * Holds a reference to the whole chunk array, not a copy, so the line reads correctly only
	 * while that array is left unchanged.
	 */
	private final char[]	m_characters;
	private final int		m_start;
	private final int		m_length;
	private final long		m_timestamp;

	public Line(long timestamp, char[] chars, int start, int length) {
		m_characters = chars;
		m_start = start;
		m_length = length;
		m_timestamp = timestamp;
	}

	/**
	 * Ordering uses the time stamp alone, so two lines with equal stamps compare as 0 even when
	 * equals returns false.
	 */
	@Override
	public int compareTo(Line that) {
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
		StringBuffer sb = new StringBuffer();
		// Each character is quoted and followed by a space, so "ab" renders as 'a' 'b' with a
		// trailing space.
		for (int i = m_start; i < m_start + m_length; i++) {
			sb.append('\'');
			sb.append(m_characters[i]);
			sb.append('\'');
			sb.append(' ');
		}
		return sb.toString();
	}

	/**
	 * Hashes the entire backing array, not just the line's range, along with start, length and
	 * stamp. equals compares the same way, so identical text held in different arrays is equal
	 * only if both arrays match in full.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(m_characters);
		result = prime * result + m_length;
		result = prime * result + m_start;
		result = prime * result + (int) (m_timestamp ^ (m_timestamp >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Line other = (Line) obj;
		if (!Arrays.equals(m_characters, other.m_characters)) {
			return false;
		}
		if (m_length != other.m_length) {
			return false;
		}
		if (m_start != other.m_start) {
			return false;
		}
		if (m_timestamp != other.m_timestamp) {
			return false;
		}
		return true;
	}

}
