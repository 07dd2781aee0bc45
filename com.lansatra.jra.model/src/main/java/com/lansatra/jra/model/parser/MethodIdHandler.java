package com.lansatra.jra.model.parser;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Handles an element whose text is one method id, such as &lt;sample count="3"&gt;7f0a12&lt;/sample&gt;.
 * <p>
 * Method ids are written in hexadecimal, without prefix (the same number the method map's id
 * attribute and the method tables show), at most 16 digits.
 */
public class MethodIdHandler extends JRAChildHandler {

	private final StringBuffer m_text = new StringBuffer();

	public void characters(char[] ch, int start, int length) {
		m_text.append(ch, start, length);
	}

	/**
	 * Decodes the collected text and starts collecting anew.
	 *
	 * @throws SAXParseException when the text is no method id
	 */
	protected long getAndClearMethodId() throws SAXException {
		String id = m_text.toString().trim();
		m_text.setLength(0);
		try {
			return decodeId(id.toCharArray(), id.length());
		} catch (NumberFormatException e) {
			throw new SAXParseException(e.getMessage(), getDocumentLocator());
		}
	}

	/**
	 * Decodes the first length characters as a hexadecimal method id.
	 *
	 * @throws NumberFormatException when they are empty, longer than 16 digits or not hexadecimal
	 */
	public static long decodeId(char[] chars, int length) throws NumberFormatException {
		if (length == 0 || length > 16) {
			throw new NumberFormatException("Bad method id: " + new String(chars, 0, length)); //$NON-NLS-1$
		}
		long id = 0;
		for (int n = 0; n < length; n++) {
			int digit = Character.digit(chars[n], 16);
			if (digit < 0) {
				throw new NumberFormatException("Bad method id: " + new String(chars, 0, length)); //$NON-NLS-1$
			}
			id = (id << 4) | digit;
		}
		return id;
	}
}
