/*
 * Groups UI threads and gathers their render data per level type. A group-wide render info uses a
 * green-to-red colour function. Each level type gets a Holder whose composite sampler collects the
 * samplers of every level instance added for that type, coloured from white to near-black. Holders
 * are created on first use, so getRenderInfos yields one render info per distinct level type.
 */
package com.lansatra.mc.latency.ui.uimodel;

import com.lansatra.jra.model.JRAThreadGroup;
import com.lansatra.mc.dtrace.events.code.MCColor;
import com.lansatra.mc.latency.ui.renderer.InterpolatedColorFunction;
import com.lansatra.mc.latency.ui.renderer.RenderInfo;
import com.lansatra.mc.latency.ui.sampler.CompositeRangeSampler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class UIThreadGroup implements Visitable {
	private final ArrayList m_threads = new ArrayList();
	private final RenderInfo m_renderInfo = new RenderInfo();
	/**
	 * Maps UILevelType to Holder. HashMap iteration means getRenderInfos returns render infos in
	 * no fixed order.
	 */
	private final HashMap m_levelHolderMap = new HashMap();
	private static class Holder {
		public final RenderInfo renderInfo = new RenderInfo();
		public final ArrayList levelInstances = new ArrayList();
	}
	private final JRAThreadGroup m_threadGroup;

	public UIThreadGroup(JRAThreadGroup threadGroup) {
		m_threadGroup = threadGroup;
		// The group's own composite sampler starts empty. No method shown here adds samplers to
		// it.
		m_renderInfo.setSampler(new CompositeRangeSampler());
		m_renderInfo.setColorFunction(new InterpolatedColorFunction(new MCColor(0, 255, 0), new MCColor(255, 0, 0)));
	}

	public void addLevelInstance(UILevelInstance instance) {
		// Ensures a holder exists before the lookup, so get below never returns null.
		addLevelType(instance.getLevelType());
		// The holder's sampler is the CompositeRangeSampler set in addLevelType, so the cast
		// holds. The instance's sample component is added to that type's aggregate.
		Holder holder = (Holder) m_levelHolderMap.get(instance.getLevelType());
		((CompositeRangeSampler) holder.renderInfo.getSampleComponent()).add(instance.getRenderInfo().getSampleComponent());
		holder.levelInstances.add(instance);
	}
	
	public void addLevelType(UILevelType uiLevelType) {
		// A repeated level type keeps its existing holder, along with the samplers it has already
		// collected.
		if (!m_levelHolderMap.containsKey(uiLevelType)) {
			Holder holder = new Holder();
			holder.renderInfo.setSampler(new CompositeRangeSampler());
			holder.renderInfo.setColorFunction(new InterpolatedColorFunction(new MCColor(255, 255, 255), new MCColor(10, 10, 10)));
			m_levelHolderMap.put(uiLevelType, holder);
		}
	}

	public Collection getThreads() {
		return m_threads;
	}

	public void addThread(UIThread uiThread) {
		m_threads.add(uiThread);
	}

	public String getName() {
		// Falls back to the unknown-group text when the group or its name is null.
		if (m_threadGroup != null && m_threadGroup.getName() != null) {
			return m_threadGroup.getName();
		}
		return Messages.UIThreadGroup_UNKNOWN_THREAD_GROUP_TEXT;
	}

	public RenderInfo getRenderInfo() {
		return m_renderInfo;
	}

	
	
	
	public Collection getRenderInfos() {
		// Builds a fresh list sized to the number of holders, so callers can change it without
		// touching the map.
		ArrayList list = new ArrayList(m_levelHolderMap.values().size());
		for (Iterator it = m_levelHolderMap.values().iterator(); it.hasNext();) {
			Holder holder = (Holder) it.next();
			list.add(holder.renderInfo);
		}
		return list;
	}

	public JRAThreadGroup getThreadGroup() {
		return m_threadGroup;
	}

	public String toString() {
		return getName();
	}

	public boolean accept(IVisitor visitor) {
		return visitor.visit(this);
	}
}
