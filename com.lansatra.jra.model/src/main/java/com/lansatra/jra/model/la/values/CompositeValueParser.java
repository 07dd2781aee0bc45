/*
 * Parses consecutive fields by running each child parser at an advancing offset and returning
 * their results in an Object array of the same length. Each child's size is read right after its
 * parse, so variable-length children such as strings advance the offset correctly.
 */
package com.lansatra.jra.model.la.values;

import java.io.IOException;

public final class CompositeValueParser implements ValueParser
{
    public final ValueParser[] PARSERS;
    private int m_size;

    public CompositeValueParser(ValueParser[] compositeParsers)
    {
        PARSERS = compositeParsers;
    }

    public int getSize()
    {
        return m_size;
    }

    public Object parseByteArray(byte[] types, int pos) throws IOException
    {
        final Object[] objects = new Object[PARSERS.length];
        // The total restarts on each call, so getSize is 0 before the first parse and afterwards
        // reflects only the latest one.
        m_size = 0;
        for (int n = 0; n < PARSERS.length; n++)
        {
            objects[n] = PARSERS[n].parseByteArray(types, pos);
            final int size = PARSERS[n].getSize();
            pos += size;
            m_size += size;
        }

        return objects;
    }
}
