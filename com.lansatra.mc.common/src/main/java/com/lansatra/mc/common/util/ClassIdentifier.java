package com.lansatra.mc.common.util;

/**
 * Helpers for class names.
 */
public final class ClassIdentifier {

	private ClassIdentifier() {
	}

	/**
	 * The class name without its package, e.g. "java.util.Map$Entry" gives "Map$Entry".
	 */
	public static String getBaseClassName(String className) {
		return className.substring(className.lastIndexOf('.') + 1);
	}
}
