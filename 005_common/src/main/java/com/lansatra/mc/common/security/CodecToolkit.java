package com.lansatra.mc.common.security;

import java.io.IOException;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

/**
 * Provides static encoding and decoding utilities. 
 */
@SuppressWarnings("restriction")
public final class CodecToolkit {

	private final static BASE64Encoder BASE64_ENCODER = new BASE64Encoder();
	private final static BASE64Decoder BASE64_DECODER = new BASE64Decoder();

	private CodecToolkit() {
		throw new AssertionError("Should not instantiate this class!");
	}

	public static String base64Encode(byte[] bytes) {
		return BASE64_ENCODER.encode(bytes);
	}

	public static byte[] base64Decode(String string) {
		try {
			return BASE64_DECODER.decodeBuffer(string);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
