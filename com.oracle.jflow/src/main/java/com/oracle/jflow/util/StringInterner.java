package com.oracle.jflow.util;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps one canonical instance of each string handed to it, so equal names read from many class
 * files share one object. Safe to call from any thread.
 */
public class StringInterner {
	private static final ConcurrentHashMap<String, String> strings = new ConcurrentHashMap<String, String>(1024);
	private static final AtomicLong nCalls = new AtomicLong();
	private static final AtomicLong nFound = new AtomicLong();

	/**
	 * Returns the canonical instance of the string, or null for null.
	 */
	public static String internString(String s) {
		if (s == null) {
			return null;
		}
		nCalls.incrementAndGet();
		String result = strings.putIfAbsent(s, s);
		if (result == null) {
			return s;
		}
		nFound.incrementAndGet();
		return result;
	}

	/**
	 * Returns the canonical instance if the object is a string, otherwise the object itself.
	 */
	public static Object internStringInObjectRef(Object obj) {
		if (!(obj instanceof String)) {
			return obj;
		}
		return internString((String) obj);
	}

	/**
	 * Replaces the elements of the array with their canonical instances and returns the same
	 * array; null stays null.
	 */
	public static String[] internStringArrayContents(String[] arr) {
		if (arr == null) {
			return null;
		}
		for (int i = 0; i < arr.length; i++) {
			arr[i] = internString(arr[i]);
		}
		return arr;
	}

	/**
	 * Replaces the String elements of the array with their canonical instances and returns the
	 * same array; null stays null.
	 */
	public static Object[] internStringsInObjectArray(Object[] arr) {
		if (arr == null) {
			return null;
		}
		for (int i = 0; i < arr.length; i++) {
			arr[i] = internStringInObjectRef(arr[i]);
		}
		return arr;
	}

	public static void printInternStats() {
		System.out.println("String interner: size = " + strings.size() + ", calls = " + nCalls.get() +
				", found = " + nFound.get());
	}
}
