/*
 * Turns a method descriptor whose class names use dots into readable text. getParameters and
 * getReturnType cut out the relevant part and hand it to parseToken, which picks the array, class
 * or primitive reader from the first character. Each reader appends to a shared buffer and returns
 * the index just past the token it consumed, so tokens are read one after another. For example,
 * "(I[Ljava.lang.String;)V" with qualified false gives "(int, String[])" and "void".
 */
package com.lansatra.mc.console.ui.profiler.common;

import java.text.ParseException;

import org.eclipse.jface.viewers.LabelProvider;

public class HumanReadableMethodLabelProvider extends LabelProvider {

	public static final char LP = '(';
	public static final char RP = ')';
	public static final char LB = '[';
	public static final char RB = ']';
	public static final char CLASS_SUFFIX = ';';
	public static final char CLASS_PREFIX = 'L';
	public static final char PACKAGE_SEPARATOR = '.';

	public static final String COMMA_SEPARATOR = ", ";
	public static final String ARRAY = "[]";

	public String getReturnType(String descriptor, boolean qualified) throws Exception {

		StringBuffer output = new StringBuffer();

		// Parses the single type after ')'; if there is no ')', indexOf gives -1 and the whole
		// descriptor is parsed.
		parseToken(output, descriptor.substring(descriptor.indexOf(RP) + 1), 0, qualified);

		return output.toString();
	}

	public String getParameters(String descriptor, boolean qualified) throws Exception {

		String input = descriptor.substring(descriptor.indexOf(LP) + 1, descriptor.lastIndexOf(RP));

		StringBuffer output = new StringBuffer(Character.toString(LP));

		int next = -1;

		// Each pass consumes one token; for "I[Ljava.lang.String;" the position goes 0, then 1,
		// then the input length, which ends the loop.
		for (int current = 0; current < input.length(); current = next) {

			next = parseToken(output, input, current, qualified);

			if (next == current) {
				break; // Something has gone wrong.
			}

			if (next < input.length()) { // Avoid trailing comma
				output.append(COMMA_SEPARATOR);
			}
		}

		return output.append(RP).toString();
	}

	private int parseToken(StringBuffer output, String input, int position, boolean qualified) throws Exception {
		if (input.charAt(position) == LB) {
			return readArray(output, input, position, qualified);
		} else if (input.charAt(position) == CLASS_PREFIX) {
			return readComponentType(output, input, position, qualified);
		} else {
			return readPrimitive(output, input, position, qualified);
		}
	}

	private int readArray(StringBuffer output, String input, int position, boolean qualified) throws Exception {
		// The element type is written before "[]", so "[[I" nests twice and yields "int[][]".
		return write(output, ARRAY, parseToken(output, input, position + 1, qualified));
	}

	private int readPrimitive(StringBuffer output, String input, int position, boolean qualified) throws Exception {
		return write(output, getPrimitiveType(input.charAt(position)), position + 1);
	}

	private int write(StringBuffer output, String string, int next_position) {

		output.append(string);

		return next_position;
	}

	private int readComponentType(StringBuffer output, String input, int position, boolean qualified) {

		// Class tokens run from 'L' to the next ';', and the returned position is just past that
		// ';'.
		int endIndex = input.indexOf(CLASS_SUFFIX, position);

		return write(output, getClass(input.substring(position + 1, endIndex), qualified), endIndex + 1);
	}

	private String getClass(String clazz, boolean qualified) {

		// With no '.' in the name, lastIndexOf gives -1 and the whole name is kept;
		// "java.lang.String" becomes "String".
		return qualified ? clazz : clazz.substring(clazz.lastIndexOf(PACKAGE_SEPARATOR) + 1);
	}

	private String getPrimitiveType(char ch) throws Exception {

		if (ch == 'Z') {
			return Boolean.TYPE.toString();
		} else if (ch == 'B') {
			return Byte.TYPE.toString();
		} else if (ch == 'S') {
			return Short.TYPE.toString();
		} else if (ch == 'I') {
			return Integer.TYPE.toString();
		} else if (ch == 'C') {
			return Character.TYPE.toString();
		} else if (ch == 'J') {
			return Long.TYPE.toString();
		} else if (ch == 'F') {
			return Float.TYPE.toString();
		} else if (ch == 'D') {
			return Double.TYPE.toString();
		} else if (ch == 'V') {
			return Void.TYPE.toString();
		} else {
			// Any character outside the nine codes ends parsing with a ParseException, which
			// callers receive through the throws Exception clauses.
			throw new ParseException("Character " + ch + " does not represent a primitive type.", -1);
		}
	}
}
