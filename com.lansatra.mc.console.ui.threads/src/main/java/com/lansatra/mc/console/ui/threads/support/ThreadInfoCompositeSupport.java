package com.lansatra.mc.console.ui.threads.support;

import javax.management.openmbean.CompositeData;

/**
 * A thread info (java.lang.management.ThreadInfo as composite data) of the Threading MBean.
 */
public class ThreadInfoCompositeSupport extends CompositeSupport {

	public ThreadInfoCompositeSupport(CompositeData compositeData) {
		super(compositeData);
	}

	public String getThreadName() {
		return getString("threadName"); //$NON-NLS-1$
	}

	public Long getThreadId() {
		return getLong("threadId"); //$NON-NLS-1$
	}

	public String getThreadState() {
		return getString("threadState"); //$NON-NLS-1$
	}

	/**
	 * @return the frames of the stack trace, top first
	 */
	public StackTraceElementCompositeSupport[] getStackTrace() {
		CompositeData[] frames = getCompositeDataArray("stackTrace"); //$NON-NLS-1$
		StackTraceElementCompositeSupport[] stackTrace = new StackTraceElementCompositeSupport[frames.length];
		for (int i = 0; i < frames.length; i++) {
			stackTrace[i] = new StackTraceElementCompositeSupport(frames[i]);
		}
		return stackTrace;
	}
}
