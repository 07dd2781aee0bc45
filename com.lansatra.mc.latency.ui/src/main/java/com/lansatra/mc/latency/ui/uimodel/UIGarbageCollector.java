/*
 * Models the garbage-collector row of the latency view. Its even and odd render infos share one
 * composite sampler and differ only in their colour functions. Each added level instance
 * contributes its own sample component to that same sampler. The instance list is re-sorted after
 * every addition.
 */
package com.lansatra.mc.latency.ui.uimodel;

import com.lansatra.jra.model.la.Level;
import com.lansatra.mc.latency.ui.graph.GraphHelper;
import com.lansatra.mc.latency.ui.renderer.ColorFunction;
import com.lansatra.mc.latency.ui.renderer.RenderInfo;
import com.lansatra.mc.latency.ui.sampler.CompositeRangeSampler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public class UIGarbageCollector implements Visitable {
	private final RenderInfo m_evenRenderInfo;
	private final RenderInfo m_oddRenderInfo;
	private final CompositeRangeSampler m_sampler;
	private final ArrayList m_levelInstances = new ArrayList(10);

	public UIGarbageCollector() {
		m_evenRenderInfo = new RenderInfo();
		m_oddRenderInfo = new RenderInfo();
		m_sampler = new CompositeRangeSampler();
		// Both render infos point at the same sampler, so sampling happens once and the two differ
		// only in colouring.
		getOddRenderInfo().setSampler(m_sampler);
		ColorFunction f = new ColorFunction(GraphHelper.GC_ODD_COLOR, GraphHelper.ODD_COLOR);
		getOddRenderInfo().setColorFunction(f);
		getEvenRenderInfo().setSampler(m_sampler);
		ColorFunction f2 = new ColorFunction(GraphHelper.GC_EVEN_COLOR, GraphHelper.EVEN_COLOR);
		getEvenRenderInfo().setColorFunction(f2);
	}

	public CompositeRangeSampler getSampler() {
		return m_sampler;
	}

	public UILevelInstance getLevelInstance(Level level) {
		for (int n = 0; n < m_levelInstances.size(); n++) {
			// Matches by identity of the Level object, not equality, and returns the first
			// instance found or null.
			if (((UILevelInstance) m_levelInstances.get(n)).getLevelType().getLevel() == level) {
				return (UILevelInstance) m_levelInstances.get(n);
			}
		}
		return null;
	}

	public void addLevelInstances(Collection collection) {
		Iterator it = collection.iterator();
		while (it.hasNext()) {
			addLevelInstance((UILevelInstance) it.next());
		}
	}

	public void addLevelInstance(UILevelInstance uiLevelInstance) {
		m_levelInstances.add(uiLevelInstance);
		// The instance's sample component joins the shared sampler, so GC sampling covers it.
		m_sampler.add(uiLevelInstance.getRenderInfo().getSampleComponent());
		// Re-sorts the whole list on each add using UILevelInstance.compareTo; bulk adds through
		// addLevelInstances sort once per element.
		Collections.sort(m_levelInstances);
	}

	public RenderInfo getOddRenderInfo() {
		return m_oddRenderInfo;
	}

	public RenderInfo getEvenRenderInfo() {
		return m_evenRenderInfo;
	}

	public Collection getLevelInstances() {
		return m_levelInstances;
	}

	public boolean accept(IVisitor visitor) {
		return visitor.visit(this);
	}

	public String getName() {
		return Messages.UIGarbageCollector_PRODUCER_NAME_GARBAGE_COLLECTOR_TEXT0;
	}

	public String toString() {
		return getName();
	}
}
