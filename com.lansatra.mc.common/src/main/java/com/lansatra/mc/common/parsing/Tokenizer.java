package com.lansatra.mc.common.parsing;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a command line into tokens at whitespace. Text in double quotes is one token, without
 * the quotes.
 */
public final class Tokenizer {

	private final List<Token> m_tokens = new ArrayList<Token>();
	private int m_index;

	public Tokenizer(String line) {
		int i = 0;
		int length = line.length();
		while (i < length) {
			while (i < length && Character.isWhitespace(line.charAt(i))) {
				i++;
			}
			if (i >= length) {
				break;
			}
			Token token = new Token();
			token.start = i;
			if (line.charAt(i) == '"') {
				int end = line.indexOf('"', i + 1);
				if (end < 0) {
					end = length;
				}
				token.text = line.substring(i + 1, end);
				token.inQuotes = true;
				i = Math.min(end + 1, length);
			} else {
				int end = i;
				while (end < length && !Character.isWhitespace(line.charAt(end))) {
					end++;
				}
				token.text = line.substring(i, end);
				i = end;
			}
			token.end = i;
			m_tokens.add(token);
		}
	}

	public boolean hasNext() {
		return m_index < m_tokens.size();
	}

	/**
	 * The next token, or null when there is none left.
	 */
	public Token next() {
		return hasNext() ? m_tokens.get(m_index++) : null;
	}

	public int getTokenCount() {
		return m_tokens.size();
	}
}
