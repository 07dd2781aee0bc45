/*
 * Decodes a four-byte big-endian signed int; the static readInt is also used by the VM and
 * platform thread parsers.
 */
package com.lansatra.jra.model.la.values;

import java.io.IOException;

public final class IntegerValueParser implements ValueParser
{

    public int getSize()
    {
        return 4;
    }

    public Object parseByteArray(byte[] types, int pos) throws IOException
    {
        return new Integer(readInt(types, pos));
    }

    public static int readInt(byte[] types, int pos)
    {
        final int i1 = types[pos++] & 255;
        final int i2 = types[pos++] & 255;
        final int i3 = types[pos++] & 255;
        final int i4 = types[pos++] & 255;
        // Masking with 255 stops sign extension of each byte; for example 00 00 01 02 gives 258
        // and FF FF FF FF gives -1.
        return (i1 << 24) + (i2 << 16) + (i3 << 8) + (i4 << 0);
    }

}
