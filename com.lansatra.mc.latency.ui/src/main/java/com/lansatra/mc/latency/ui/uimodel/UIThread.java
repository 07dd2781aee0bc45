/*
 * Presents a recorded thread to the latency UI as an IMCThread and as a visitor target. It keeps
 * the thread's level instances sorted, a render info backed by a composite sampler, and a range
 * fixed from the thread's start time to its end time. Thread state is always reported as runnable,
 * and deadlock status as null.
 */
package com.lansatra.mc.latency.ui.uimodel;

import com.lansatra.jra.model.JRAThread;
import com.lansatra.jra.model.la.Level;
import com.lansatra.jra.model.range.IRange;
import com.lansatra.jra.model.range.Range;
import com.lansatra.mc.common.IMCThread;
import com.lansatra.mc.latency.ui.renderer.RenderInfo;
import com.lansatra.mc.latency.ui.sampler.CompositeRangeSampler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class UIThread implements IMCThread, Visitable {
	private final ArrayList m_levelInstances = new ArrayList();
	private final RenderInfo m_renderInfo = new RenderInfo();
	private final JRAThread m_thread;
	private final IRange m_range;

	public UIThread(JRAThread thread) {
		m_thread = thread;
		// The thread is dereferenced here, so the constructor needs a non-null thread.
		m_range = new Range(thread.getStartTime(), thread.getEndTime());
		CompositeRangeSampler sampler = new CompositeRangeSampler();
		m_renderInfo.setSampler(sampler);
	}

	public UILevelInstance getLevelInstance(Level level) {
		// Linear search that matches the Level by identity through each instance's level type. It
		// returns the first match, or null when none matches.
		for (int n = 0; n < m_levelInstances.size(); n++) {
			if (((UILevelInstance) m_levelInstances.get(n)).getLevelType().getLevel() == level) {
				return (UILevelInstance) m_levelInstances.get(n);
			}
		}
		return null;
	}

	public void addLevelInstances(Collection uiLevelInstances) {
		m_levelInstances.addAll(uiLevelInstances);
		// Re-sorts after every batch so the list stays ordered. This needs UILevelInstance to be
		// Comparable.
		Collections.sort(m_levelInstances);
	}
	

	public JRAThread getThread() {
		return m_thread;
	}
	
	public Long getThreadId() {
		return m_thread.getJavaId();
	}

	public String getThreadName() {
		if (m_thread == null) {
			return Messages.UIThread_THREAD_NAME_UNKNOWN_TEXT;
		}
		return m_thread.getName();
	}
	
	public String getThreadState() {
		return "RUNNABLE"; //$NON-NLS-1$
	}

	public IRange getRange() {
		return m_range;
	}

	public Boolean isDeadlocked() {
		// Null rather than false, leaving deadlock status unknown.
		return null;
	}
	
	public RenderInfo getRenderInfo() {
		return m_renderInfo;
	}

	public Collection getLevelInstances() {
		return m_levelInstances;
	}

	public String toString() {
		return getThreadName();
	}

	public boolean accept(IVisitor visitor) {
		// Double dispatch: the call resolves to the visitor's UIThread overload.
		return visitor.visit(this);
	}

}
