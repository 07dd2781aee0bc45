/*
 * Decodes one field at an offset; getSize gives the bytes it consumed.
 */
package com.lansatra.jra.model.la.values;

import java.io.IOException;

public interface ValueParser
{
    public Object parseByteArray(byte[] types, int pos) throws IOException;

    public int getSize();
}
