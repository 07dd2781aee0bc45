package com.lansatra.mc.flightrecorder.internal.api.factories;

import java.util.HashMap;

/**
 * OS Thread factory. Will return the same thread object for the same parameters
 * again, hence be careful if you change the object in any way. Each thread will
 * also get a unique chart track identifier which is continuously incremented
 * each time a new thread appears.
 */
public final class OSThreadFactory implements IPoolFactory {

	private final HashMap<Integer, FLRThread> m_threads = new HashMap<Integer, FLRThread>();
	private int m_trackCounter = 1;

	public Object createObject(long id, Object input) {
		// Only the low 32 bits of the id serve as the key.
		int platform = (int) id;
		FLRThread thread = m_threads.get(platform);
		if (thread == null) {
			thread = new FLRThread();
			m_threads.put(platform, thread);
			// Track ids start at 1, one per new entry; after remove, the same platform id gets a
			// new thread and a new track id.
			thread.setTrackIdentifier(m_trackCounter++);
		}
		// A null input keeps the earlier name.
		if (input != null) {
			thread.setName((String) input);
		}
		thread.setPlatformId(platform);
		return thread;
	}

	public void setStartTime(FLRThread thread, long startTime) {
		thread.setStartTime(startTime);
	}

	public void setEndTime(FLRThread thread, long endTime) {
		thread.setEndTime(endTime);
	}

	public void remove(int platformId) {
		m_threads.remove(platformId);
	}
}
