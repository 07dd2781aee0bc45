/*
 * Decodes a single byte as a Boolean, where zero gives false and any other value gives true.
 */
package com.lansatra.jra.model.la.values;

public final class BooleanParser implements ValueParser {

	public int getSize() {
		return 1;
	}

	public Object parseByteArray(byte[] types, int pos) {
		return Boolean.valueOf(types[pos] != 0);
	}

}
