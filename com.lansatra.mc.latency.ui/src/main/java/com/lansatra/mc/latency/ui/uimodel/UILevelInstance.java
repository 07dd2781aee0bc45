/*
 * Binds a level type to one range and its range holder for drawing. The constructor gives it a
 * render info whose own range sampler reads from the holder and whose colour is the level type's
 * colour. Instances sort by producer name, then by level order.
 */
package com.lansatra.mc.latency.ui.uimodel;

import com.lansatra.jra.model.la.Level;
import com.lansatra.jra.model.range.IRange;
import com.lansatra.jra.model.range.IRangeHolder;
import com.lansatra.mc.dtrace.events.code.MCColor;
import com.lansatra.mc.latency.ui.renderer.RenderInfo;
import com.lansatra.mc.latency.ui.sampler.RangeSampler;

public class UILevelInstance implements Visitable, Comparable {

	private final RenderInfo m_renderInfo = new RenderInfo();
	private final IRangeHolder m_rangeHolder;
	private final UILevelType m_levelType;
	private final IRange m_range;

	public UILevelInstance(UILevelType type, IRange range, IRangeHolder holder) {
		m_rangeHolder = holder;
		m_levelType = type;
		m_range = range;
		RangeSampler sampler = new RangeSampler();
		m_renderInfo.setSampler(sampler);
		m_renderInfo.setColor(type.getColor());
		// The sampler is attached to the render info before it gets its input, and it is fed the
		// holder rather than the single range.
		sampler.setInput(m_rangeHolder);
	}

	public IRangeHolder getRangeHolder() {
		return m_rangeHolder;
	}

	public String toString() {
		return getLevelType().getName();
	}

	public UILevelType getLevelType() {
		return m_levelType;
	}

	public RenderInfo getRenderInfo() {
		return m_renderInfo;
	}

	public MCColor getColor() {
		return getLevelType().getColor();
	}

	public boolean accept(IVisitor visitor) {
		return visitor.visit(this);
	}

	public int compareTo(Object other) {
		Level thatLevel = ((UILevelInstance) other).getLevelType().getLevel();
		Level thisLevel = getLevelType().getLevel();
		String thisProducerName = thisLevel.getProducer().getName();
		// One specific producer name is swapped for a single space so it compares lower than names
		// starting with a later character.
		if ("JRockit".equals(thisProducerName)) { //$NON-NLS-1$
			thisProducerName = " "; //$NON-NLS-1$
		}
		String thatProducerName = thatLevel.getProducer().getName();
		if ("JRockit".equals(thatProducerName)) { //$NON-NLS-1$
			thatProducerName = " "; //$NON-NLS-1$
		}
		// Operands are reversed, so producers sort in descending name order and the
		// space-substituted producer lands last. For example, "B" sorts before "A".
		int pCompare = thatProducerName.compareTo(thisProducerName);
		if (pCompare != 0) {
			return pCompare;
		}
		// Within one producer, levels also sort in descending order of their order value.
		return thatLevel.getOrder().compareTo(thisLevel.getOrder());
	}

	public IRange getRange() {
		return m_range;
	}

}
