/*
 * Reads a string stored as a 2-byte big-endian length followed by that many UTF-8 bytes, keeping
 * the last decoded bytes and string so an identical repeat returns the cached String without
 * decoding again.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers;

import java.io.UnsupportedEncodingException;

final class UTFStringParser implements IParser {

	/**
	 * Only payloads shorter than 256 bytes are cached; longer ones are decoded on every read and
	 * leave the cache untouched.
	 */
	private final byte[] m_byteCache = new byte[256];
	/**
	 * The value -1 matches no length, so the first read, even of an empty string, always decodes.
	 */
	private int m_byteCacheLength = -1;
	private String m_lastString;
	private int m_size;

	public int getSize() {
		return m_size;
	}

	public String read(byte[] data, int index) {
		short len = ShortParser.readShort(data, index);
		m_size = ShortParser.SIZE + len;
		// bytes differ from the cached ones, decode them
		if (!equalsByteCache(data, index+ShortParser.SIZE, len)) {
			String result;
			try {
				result = new String(data, index+ShortParser.SIZE, len, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return "<unsupportedEncoding>";
			}
			if (!storeByteCache(data, index+ShortParser.SIZE, len)) {
				return result;
			}
			m_lastString = result;
		}
		return m_lastString;
	}

	private boolean equalsByteCache(byte[] bytes, int index, short len) {
		if (m_byteCacheLength != len) {
			return false;
		}
		if (len >= m_byteCache.length) {
			return false;
		}
		for (int n = 0; n < len; n++) {
			if (m_byteCache[n] != bytes[index + n]) {
				return false;
			}
		}
		return true;
	}

	private boolean storeByteCache(byte[] bytes, int index, int len) {
		if (len >= m_byteCache.length) {
			return false;
		}
		for (int n = 0; n < len; n++) {
			m_byteCache[n] = bytes[index + n];
		}
		m_byteCacheLength = len;
		return true;

	}
}
