/*
 * Resolves an eight-byte Java thread id to a thread object through the shared ThreadInfo. Only the
 * last id and its thread are remembered, so consecutive records from the same thread skip the
 * lookup. The sentinel start id makes the first call a miss for any ordinary id.
 */
package com.lansatra.jra.model.la.values;

import com.lansatra.jra.model.ThreadInfo;
import com.lansatra.mc.common.IMCThread;

import java.io.IOException;

/**
 * Parses a thread by its java thread id.
 */
public final class JavaThreadParser implements ValueParser
{
    private final ThreadInfo m_threadInfo;
    private long m_lastJavaThreadId = -4711;
    private IMCThread m_lastJavaThread;

    public JavaThreadParser(ThreadInfo threadInfo)
    {
        m_threadInfo = threadInfo;
    }

    public int getSize()
    {
        return 8;
    }

    public Object parseByteArray(byte[] types, int pos) throws IOException
    {
        final long javaThreadId = LongValueParser.readLong(types, pos);
        if (m_lastJavaThreadId != javaThreadId)
        {
            // CACHE MISS
            m_lastJavaThreadId = javaThreadId;
            // Whatever the lookup returns, including null, is cached and returned until the id
            // changes.
            m_lastJavaThread = m_threadInfo.getThreadByJavaId(javaThreadId);
        }
        return m_lastJavaThread;
    }
}
