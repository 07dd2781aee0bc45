/*
 * Builds a parser tree from a Datatype: composite types become a CompositeParser over parsers
 * built recursively for each child, and each simple key maps to one parser class, with int, short
 * and long all sharing NonFractionalParser.
 */
package com.lansatra.mc.flightrecorder.internal.parser.text;

import java.util.List;

public final class ParserFactory {

	public static IParser createValueParser(Datatype dt) {
		if (dt.isComposite()) {
			return createCompositeParser(dt.getChildren());
		} else if (dt.equals(Datatype.STRING)) {
			return new StringParser();
		} else if (dt.isInteger() || dt.isShort()) {
			return new NonFractionalParser();
		} else if (dt.isLong()) {
			return new NonFractionalParser();
		} else if (dt.equals(Datatype.FLOAT)) {
			return new FloatParser();
		} else if (dt.equals(Datatype.DOUBLE)) {
			return new DoubleParser();
		} else if (dt.equals(Datatype.SYMBOL)) {
			return new SymbolParser();
		} else if (dt.equals(Datatype.BOOLEAN)) {
			return new BooleanParser();
		} else {
			// A key outside the listed constants fails here rather than yielding a parser.
			throw new IllegalStateException("Unknown data type " + dt);
		}
	}

	public static IParser createCompositeParser(List<Datatype> dataTypes) {
		IParser[] parsers = new IParser[dataTypes.size()];
		// Each child gets a fresh parser, so the last-value caches in those parsers are never
		// shared between columns.
		for (int n = 0; n < parsers.length; n++) {
			parsers[n] = createValueParser(dataTypes.get(n));
		}
		return new CompositeParser(parsers);
	}
}
