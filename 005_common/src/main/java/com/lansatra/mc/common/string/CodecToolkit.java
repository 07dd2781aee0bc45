package com.lansatra.mc.common.string;

import java.io.IOException;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

/**
 * A collection of various converting functions between binary and string. Currently, only Base 64
 * is supported
 */
public final class CodecToolkit {
	private static final BASE64Encoder BASE64_ENCODER = new BASE64Encoder();
	private static final BASE64Decoder BASE64_DECODER = new BASE64Decoder();

	private CodecToolkit() {
		throw new AssertionError("Should not instantiate this class!");
	}

	/**
	 * Create a Base 64 string from a byte array
	 * 
	 * @return a Base 64 string
	 */
	public static String base64Encode(byte[] key) {
		return BASE64_ENCODER.encode(key);
	}

	/**
	 * Create a byte array from a Base 64 string
	 * 
	 * @return a byte array, or null if decoding failed
	 */
	public static byte[] base64Decode(String bytes) {
		try {
			return BASE64_DECODER.decodeBuffer(bytes);
		} catch (IOException e) {
			// Decoding problems arrive as IOException; they are only printed and turned into a
			// null return, so every caller has to check the result before using it.
			e.printStackTrace();
			return null;
		}
	}
}
