/*
 * Resolves a four-byte big-endian VM thread index to a thread object through the shared
 * ThreadInfo. Only the last index and its result are kept, so consecutive records from the same
 * thread skip the lookup. The sentinel start index makes the first call a miss for any ordinary
 * index.
 */
package com.lansatra.jra.model.la.values;

import com.lansatra.jra.model.ThreadInfo;
import com.lansatra.mc.common.IMCThread;

import java.io.IOException;

/**
 * Parses a thread by its VM thread index.
 *
 */
public final class VMThreadParser implements ValueParser
{
    private final ThreadInfo m_threadInfo;
    private int m_lastVMThreadIndex = -4711;
    private IMCThread m_lastVMThread;

    public VMThreadParser(ThreadInfo threadInfo)
    {
        m_threadInfo = threadInfo;
    }

    public int getSize()
    {
        return 4;
    }

    public Object parseByteArray(byte[] types, int pos) throws IOException
    {
        final int threadIndex = IntegerValueParser.readInt(types, pos);
        if (m_lastVMThreadIndex != threadIndex)
        {
            // CACHE MISS
            m_lastVMThreadIndex = threadIndex;
            m_lastVMThread = m_threadInfo.getThreadByVMThreadIndex(threadIndex);
        }
        return m_lastVMThread;
    }
}
