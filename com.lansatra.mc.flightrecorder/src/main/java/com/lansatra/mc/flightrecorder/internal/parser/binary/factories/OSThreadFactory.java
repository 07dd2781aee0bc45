/*
 * Maps OS thread identifiers to FLRThread objects, creating one per distinct identifier and
 * numbering each new one with an increasing track identifier that starts at 1.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary.factories;

import com.lansatra.mc.flightrecorder.internal.model.FLRThread;

import java.util.HashMap;

public final class OSThreadFactory implements IPoolFactory
{
	private final HashMap<Integer, FLRThread> m_threads = new HashMap<Integer, FLRThread>();
	private int m_trackCounter = 1;
	
	public synchronized Object createObject(long identifier, Object additionalData)
	{
		// The long identifier is truncated to int, and zero means no thread, so it yields null.
		int osThreadId = (int)identifier; 
		if (osThreadId == 0) {
			return null;
		}
		FLRThread t = m_threads.get(osThreadId);
		if (t == null) {
			t = new FLRThread();
			m_threads.put(osThreadId, t);
			t.setTrackIdentifier(m_trackCounter++);
		}
		// A non-null name overwrites any earlier one, so the latest name seen wins.
		if (additionalData != null) {
			t.setName((String) additionalData);
		}
		t.setPlatformId(osThreadId);
		return t;
	}

}
