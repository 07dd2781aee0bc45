/*
 * Stand-in for the SAX helper library's text element handler, written from its callers only.
 */
package se.tada.util.sax;

/**
 * Collects the text of its element. getBuffer returns null while no text has been collected.
 */
public class StringElementHandler extends ChildHandler {

	private char[] m_buffer;
	private int m_length;

	public void characters(char[] ch, int start, int length) {
		if (m_buffer == null) {
			m_buffer = new char[Math.max(64, length)];
		} else if (m_length + length > m_buffer.length) {
			char[] bigger = new char[Math.max(m_buffer.length * 2, m_length + length)];
			System.arraycopy(m_buffer, 0, bigger, 0, m_length);
			m_buffer = bigger;
		}
		System.arraycopy(ch, start, m_buffer, m_length, length);
		m_length += length;
	}

	/**
	 * The collected characters fill the first getLengthAndReset() places of the array.
	 */
	public char[] getBuffer() {
		return m_buffer;
	}

	/**
	 * Returns the number of collected characters and starts collecting anew.
	 */
	public int getLengthAndReset() {
		int length = m_length;
		m_length = 0;
		m_buffer = null;
		return length;
	}
}
