package com.lansatra.mc.dtrace.ui.parser.text;

import java.util.List;

/**
 * Creates a parser for a given datatype.
 */
public final class ParserFactory {

    /**
     * Factory method for creating a parser depending on the given datatype.
     * 
     * @param dt
     *            the datatype
     * @return the created parser
     */
    public static IParser createValueParser(Datatype dt) {
	// Tested first, so any type with children gets a composite parser whatever its key.
	if (dt.isComposite()) {
	    return createCompositeParser(dt.getChildren());
	} else if (dt.equals(Datatype.STRING)) {
	    return new StringParser();
	} else if (dt.isInteger() || dt.isShort()) {
	    // SHORT values are read as int.
	    return new IntegerParser();
	} else if (dt.isLong()) {
	    return new LongParser();
	} else if (dt.equals(Datatype.FLOAT)) {
	    return new FloatParser();
	} else if (dt.equals(Datatype.DOUBLE)) {
	    return new DoubleParser();
	} else if (dt.equals(Datatype.SYMBOL)) {
	    return new SymbolParser();
	} else if (dt.equals(Datatype.BOOLEAN)) {
	    return new BooleanParser();
	} else {
	    // Any key not listed here fails fast.
	    throw new IllegalStateException("Unknown data type " + dt);
	}
    }

    /**
     * Returns a composite parser based on the given list of valuedescriptors.
     * Used to created a parser for a composite type.
     * 
     * @param dataTypes
     *            value descriptors
     * @return the parser
     */
    public static IParser createCompositeParser(List<Datatype> dataTypes) {
	IParser[] parsers = new IParser[dataTypes.size()];
	for (int n = 0; n < parsers.length; n++) {
	    // Recursive, so nested composites give nested Object[] values.
	    parsers[n] = createValueParser(dataTypes.get(n));
	}
	return new CompositeParser(parsers);
    }

}
