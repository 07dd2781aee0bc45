/*
 * Shared state for one parse: caches of threads by platform id and types by name, the thread of
 * the event being handled, and a per-thread map from class identifiers to types, filled by
 * defineClassName and read by getClassById. Parser sets the current thread before running a hook,
 * which makes the class lookups thread-specific.
 */
package com.lansatra.mc.dtrace.ui.dataprovider;

import com.lansatra.mc.common.IMCType;
import com.lansatra.mc.flightrecorder.internal.model.FLRThread;
import com.lansatra.mc.flightrecorder.internal.model.FLRType;

import java.util.HashMap;
import java.util.Map;

public final class ParserEnviroment {

	private final Map<String, IMCType> m_typeLookup = new HashMap<>();
	
	private final Map<Integer, FLRThread> m_threadLookup = new HashMap<>();

	private final Map<Integer, TypeLookup> m_threadLocal = new HashMap<>();

	private FLRThread m_currentThread;

	private long m_offset;

	/**
	 * An unknown id creates a thread with a placeholder name, so a thread is returned for any id.
	 */
	public FLRThread getThread(Integer platformId) {
		FLRThread flrThread = m_threadLookup.get(platformId);
		if(flrThread == null) {
			flrThread = new FLRThread();
			m_threadLookup.put(platformId, flrThread);
			flrThread.setPlatformId(platformId);
			flrThread.setName("Thread with Id " + platformId);
			flrThread.setThreadGroupName("Threads");
		}
		return flrThread;
	}

	public IMCType getType(String refType) {
		IMCType flrType = m_typeLookup.get(refType);
		if(flrType == null) {
			flrType = new FLRType(refType);
			m_typeLookup.put(refType, flrType);
		}
		return flrType;
	}

	public void removeThread(Integer platformID) {
		m_threadLookup.remove(platformID);
	}
	
	public void defineClassName(Integer classIdentifier, String className) {
		// With no current thread the definition is dropped.
		if (m_currentThread != null) {
			TypeLookup tld = m_threadLocal.get(m_currentThread
					.getPlatformId());
			if (tld == null) {
				tld = new TypeLookup();
				m_threadLocal.put(m_currentThread.getPlatformId(),
						tld);
			}
			tld.store(classIdentifier, getType(className));
		}
	}
	
	public Object getClassById(Integer classIdentifier,  Long classLoaderIdentfier) {
		if (m_currentThread != null) {
			TypeLookup tld = m_threadLocal.get(m_currentThread.getPlatformId());
			if (tld != null) {
				return tld.getClass(classIdentifier);
			}
		}
		// Falls back to the raw identifier when there is no current thread or that thread has
		// defined no classes yet.
		return classIdentifier;
	}

	public void setCurrentThread(FLRThread t) {
		m_currentThread = t;
	}

	public FLRThread getCurrentThread() {
		return m_currentThread;
	}

	public void setOffset(long time) {
		m_offset = time;
	}

	public long getOffset() {
		return m_offset;
	}
}
