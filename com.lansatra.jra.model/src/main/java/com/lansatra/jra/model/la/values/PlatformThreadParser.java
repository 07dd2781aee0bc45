/*
 * Resolves a four-byte big-endian platform thread id to a thread object through the shared
 * ThreadInfo. Only the last id and its result are kept, so consecutive records from the same
 * thread skip the lookup. The sentinel start id makes the first call a miss for any ordinary id.
 */
package com.lansatra.jra.model.la.values;

import com.lansatra.jra.model.ThreadInfo;
import com.lansatra.mc.common.IMCThread;

import java.io.IOException;

/**
 * Parses a thread by its platform thread id.
 *
 */
public final class PlatformThreadParser implements ValueParser
{
    private final ThreadInfo m_threadInfo;
    private int m_lastPlatformThreadId = -4711;
    private IMCThread m_lastPlatformThread;

    public PlatformThreadParser(ThreadInfo threadInfo)
    {
        m_threadInfo = threadInfo;
    }

    public int getSize()
    {
        return 4;
    }

    public Object parseByteArray(byte[] types, int pos) throws IOException
    {
        final int platformThreadId = IntegerValueParser.readInt(types, pos);
        if (m_lastPlatformThreadId != platformThreadId)
        {
            m_lastPlatformThreadId = platformThreadId;
            m_lastPlatformThread = m_threadInfo.getThread(platformThreadId);
        }
        return m_lastPlatformThread;
    }
}
