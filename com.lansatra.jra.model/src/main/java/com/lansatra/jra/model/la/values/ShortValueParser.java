/*
 * Decodes a two-byte big-endian signed short; readShort also reads the length prefix of UTF-8
 * strings.
 */
package com.lansatra.jra.model.la.values;

import com.lansatra.mc.common.porting.JDK14Util;

import java.io.IOException;

public final class ShortValueParser implements ValueParser
{

    public int getSize()
    {
        return 2;
    }

    public Object parseByteArray(byte[] types, int pos) throws IOException
    {
        return JDK14Util.valueOf(readShort(types, pos));
    }

    public static short readShort(byte[] types, int pos)
    {
        final int i1 = types[pos++] & 255;
        final int i2 = types[pos++] & 255;
        // For example 01 02 gives 258, and FF FE gives -2 after the cast to short.
        return (short) ((i1 << 8) + (i2 << 0));
    }

}
