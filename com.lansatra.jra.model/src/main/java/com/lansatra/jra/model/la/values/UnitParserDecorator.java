/*
 * Multiplies the wrapped parser's numeric result by a fixed factor and returns it as a Long,
 * reading as many bytes as the wrapped parser. Example: a millisecond value of 3 with factor
 * 1000000 gives 3000000.
 */
package com.lansatra.jra.model.la.values;

import java.io.IOException;

public final class UnitParserDecorator implements ValueParser
{
    public final ValueParser PARSER;
    public final long FACTOR;

    public UnitParserDecorator(ValueParser parser, long factor)
    {
        PARSER = parser;
        FACTOR = factor;
    }

    public int getSize()
    {
        return PARSER.getSize();
    }

    public Object parseByteArray(byte[] types, int pos) throws IOException
    {
        return new Long(((Number) PARSER.parseByteArray(types, pos)).longValue() * FACTOR);
    }
}
