package com.lansatra.jra.model.la;

import com.lansatra.jra.model.range.IRangeHolder;
import com.lansatra.jra.model.range.RangeHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * The garbage collector's lane of a latency model: one range holder per level of the GC producer.
 * A holder is made, and added to the model, the first time its level is asked for.
 */
public class GC {

	private final Model m_model;
	private final HashMap m_holders = new HashMap();

	public GC(Model model) {
		m_model = model;
	}

	public IRangeHolder getHolder(Level level) {
		IRangeHolder holder = (IRangeHolder) m_holders.get(level);
		if (holder == null) {
			holder = new RangeHolder();
			m_holders.put(level, holder);
			m_model.addRangeHolder(holder);
		}
		return holder;
	}

	/**
	 * @return Map of Level to IRangeHolder
	 */
	public Map getRangeHolderMap() {
		return m_holders;
	}
}
