/*
 * Converts between byte arrays and Base64 text with two shared static codecs; decoding returns
 * null on malformed input.
 */
package com.lansatra.mc.common.security;

import java.util.Base64;

/**
 * Provides static encoding and decoding utilities. 
 */
@SuppressWarnings("restriction")
public final class CodecToolkit {

	private final static Base64.Encoder BASE64_ENCODER = Base64.getEncoder();
	/**
	 * The MIME decoder ignores line breaks and other characters outside the Base64 alphabet, while
	 * the encoder never writes line breaks.
	 */
	private final static Base64.Decoder BASE64_DECODER = Base64.getMimeDecoder();

	private CodecToolkit() {
		throw new AssertionError("Should not instantiate this class!");
	}

	public static String base64Encode(byte[] bytes) {
		return BASE64_ENCODER.encodeToString(bytes);
	}

	public static byte[] base64Decode(String string) {
		try {
			return BASE64_DECODER.decode(string);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Callers get null instead of an exception, so they must check for it.
			return null;
		}
	}
}
