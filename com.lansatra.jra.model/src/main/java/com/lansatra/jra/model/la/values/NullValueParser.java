package com.lansatra.jra.model.la.values;

import java.io.IOException;

/**
 * To be used in ParserResolver. Parses everything into a null.
 */
public final class NullValueParser implements ValueParser
{

    /**
     * Size 0, so it consumes no bytes inside a composite.
     */
    public int getSize()
    {
        return 0;
    }

    public Object parseByteArray(byte[] types, int pos) throws IOException
    {
        return null;
    }
}
