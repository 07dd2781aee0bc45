/*
 * Turns eight value bytes at a position into a boxed Long for an event's values.
 */
package com.lansatra.jra.model.la.values;

import java.io.IOException;

public final class LongValueParser implements ValueParser
{

    public int getSize()
    {
        return 8;
    }

    public Object parseByteArray(byte[] types, int pos) throws IOException
    {
        return Long.valueOf(readLong(types, pos));
    }

    /**
     * Eight bytes, big-endian, like IntegerValueParser.readInt.
     */
    public static long readLong(byte[] types, int pos)
    {
        // Masking the low int with 0xFFFFFFFFL stops its sign spreading into the high half: low
        // bytes FF FF FF FF give 4294967295, not -1.
        return ((long) IntegerValueParser.readInt(types, pos) << 32) | (IntegerValueParser.readInt(types, pos + 4) & 0xFFFFFFFFL);
    }
}
