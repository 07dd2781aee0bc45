/*
 * Reads a length-prefixed UTF-8 class name and returns one shared type object for each distinct
 * raw string. The embedded string parser decodes the name and the map is checked. On a miss,
 * slashes become dots and a new reference type is stored under the raw key, so every later
 * "java/lang/String" yields the same object.
 */
package com.lansatra.jra.model.la.values;

import com.lansatra.mc.common.internal.MCType;
import com.lansatra.mc.common.internal.RefTypeMCType;

import java.io.IOException;
import java.util.HashMap;

public final class ClassParser implements ValueParser
{
    /**
     * Keyed by the raw, undotted string; it grows by one entry per distinct name and is never
     * cleared.
     */
    private final HashMap m_typeMap = new HashMap();
    private final UTF8StringParser m_stringValueParser = new UTF8StringParser();
    {
        // These two names map to a plain MCType instead of a reference type.
        m_typeMap.put("(null)", new MCType());
        m_typeMap.put("", new MCType());
    }

    /**
     * Only meaningful after a parse, because it reports the string parser's 2 + length from the
     * last read.
     */
    public int getSize()
    {
        return m_stringValueParser.getSize();
    }

    public Object parseByteArray(byte[] types, int pos) throws IOException
    {
        final Object keyString = m_stringValueParser.parseByteArray(types, pos);
        final Object valueObject = m_typeMap.get(keyString);

        if (valueObject == null)
        {
            // NOT THERE SO WE'LL ADD IT
            final String valueString = ((String) keyString).replace('/', '.');
            final RefTypeMCType type = new RefTypeMCType(valueString);
            m_typeMap.put(keyString, type);
            return type;
        }

        return valueObject;
    }
}
