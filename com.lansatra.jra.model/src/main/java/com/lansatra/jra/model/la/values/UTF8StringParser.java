/*
 * Reads a two-byte big-endian length followed by that many UTF-8 bytes and reports 2 + length as
 * its size. The raw bytes of the last cached string are kept beside the decoded String, so a
 * repeat of the same bytes returns the same String object without decoding again.
 */
package com.lansatra.jra.model.la.values;

import java.io.IOException;

public final class UTF8StringParser implements ValueParser
{
    private final byte[] m_byteCache = new byte[256];
    /**
     * Starts at -1 so no real length matches before the first store; this length, the cached bytes
     * and m_lastString describe the same string.
     */
    private int m_byteCacheLength = -1;
    private String m_lastString;
    private int m_size;

    public int getSize()
    {
        return m_size;
    }

    public Object parseByteArray(byte[] types, int pos) throws IOException
    {
        final short len = ShortValueParser.readShort(types, pos);
        // Set before the cache check, so getSize is right for this call even when the cached
        // string is returned.
        m_size = 2 + len;

        if (!equalsByteCache(types, pos + 2, len))
        {
            final String result = new String(types, pos + 2, len, "UTF-8");
            if (storeByteCache(types, pos + 2, len))
            {
                m_lastString = result;
            }
            return result;
        }
        return m_lastString;
    }

    private boolean equalsByteCache(byte[] types, int pos, short len)
    {
        if (m_byteCacheLength != len)
        {
            return false;
        }
        if (len >= m_byteCache.length)
        {
            // TOO BIG TO CACHE
            return false;
        }
        for (int n = 0; n < len; n++)
        {
            if (m_byteCache[n] != types[pos + n])
            {
                return false;
            }
        }
        return true;
    }

    private boolean storeByteCache(byte[] types, int pos, int len)
    {
        // Strings of 256 bytes or more skip the store and leave the earlier bytes and m_lastString
        // in place, so a later repeat of that shorter string still hits.
        if (len >= m_byteCache.length)
        {
            // TOO BIG TO CACHE
            return false;
        }
        for (int n = 0; n < len; n++)
        {
            m_byteCache[n] = types[pos + n];
        }
        m_byteCacheLength = len;
        return true;
    }
}
