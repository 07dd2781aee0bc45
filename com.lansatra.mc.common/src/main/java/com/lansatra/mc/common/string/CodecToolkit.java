package com.lansatra.mc.common.string;

import java.util.Base64;

/**
 * A collection of various converting functions between binary and string. Currently, only Base 64
 * is supported
 */
public final class CodecToolkit {
	private static final Base64.Encoder BASE64_ENCODER = Base64.getEncoder();
	private static final Base64.Decoder BASE64_DECODER = Base64.getMimeDecoder();

	private CodecToolkit() {
		throw new AssertionError("Should not instantiate this class!");
	}

	/**
	 * Create a Base 64 string from a byte array
	 * 
	 * @return a Base 64 string
	 */
	public static String base64Encode(byte[] bytes) {
		return BASE64_ENCODER.encodeToString(bytes);
	}

	/**
	 * Create a byte array from a Base 64 string
	 * 
	 * @return a byte array, or null if decoding failed
	 */
	public static byte[] base64Decode(String string) {
		try {
			return BASE64_DECODER.decode(string);
		} catch (IllegalArgumentException e) {
			// Decoding problems arrive as IllegalArgumentException; they are only printed and turned into a
			// null return, so every caller has to check the result before using it.
			e.printStackTrace();
			return null;
		}
	}
}
