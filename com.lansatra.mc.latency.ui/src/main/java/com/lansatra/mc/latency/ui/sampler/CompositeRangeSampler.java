/*
 * Sums several child samplers into one SampleInfo, slot by slot. Children are added through add or
 * addAll, and setInput is ignored. The caller sets size and range on getSampleInfo() before
 * sample(), as ThreadRenderer.updateGC does. sample() first brings each stale child to the
 * composite's range and size, then adds the child's totals and max ranges into its own slots.
 */
package com.lansatra.mc.latency.ui.sampler;

import com.lansatra.jra.model.range.IRange;
import com.lansatra.jra.model.range.IRangeFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class CompositeRangeSampler implements ISampler {
	private final SampleInfo m_sampleInfo = new SampleInfo(0);
	private final ArrayList m_components = new ArrayList();

	public boolean needsStructuralRefresh(IRange range, int width) {
		// Refresh is needed when this info is dirty, when any child needs one, or when the width
		// or range differs.
		if (m_sampleInfo.isStructuralDirty()) {
			return true;
		}
		for (Iterator it=getComponents().iterator();it.hasNext();) {
			ISampler sampleComponent = (ISampler) it.next();
			if (sampleComponent.needsStructuralRefresh(range, width)) {
				return true;
			}
		}
		if (m_sampleInfo.getSize() != width) {
			return true;
		}
		// The range is compared with equals here, whereas the leaf samplers compare start and end
		// timestamps.
		if (!range.equals(m_sampleInfo.getRange())) {
			return true;
		}
		return false;
	}

	public void add(ISampler sampleComponent) {
		m_components.add(sampleComponent);
	}
	
	public void addAll(Collection sampleComponents) {
		m_components.addAll(sampleComponents);
	}

	public void remove(ISampler sampleComponent) {
		m_components.remove(sampleComponent);
	}
	
	public void setInput(Object input) {
	}
	
	public void clear() {
		m_components.clear();
	}

	public SampleInfo getSampleInfo() {
		return m_sampleInfo;
	}

	public void sample(IRangeFilter filter) {
		// Children that skip resampling already match this width, because needsStructuralRefresh
		// checks the size, so their arrays have at least this many slots.
		int size = m_sampleInfo.getSize();
		for (Iterator it = getComponents().iterator(); it.hasNext();) {
			ISampler sampleComponent = (ISampler) it.next();
			if(sampleComponent.needsStructuralRefresh(getSampleInfo().getRange(), getSampleInfo().getSize())){
				sampleComponent.getSampleInfo().setRange(getSampleInfo().getRange());
				sampleComponent.getSampleInfo().setSize(getSampleInfo().getSize());
				sampleComponent.getSampleInfo().clear();
				sampleComponent.sample(filter);
			}
			double[] totals = sampleComponent.getSampleInfo().getTotal();
			IRange[] maxRanges = sampleComponent.getSampleInfo().getMaxRanges();
			for (int m = 0; m < size; m++) {
				// Each child's per-slot total counts as one value, so a slot's max range ends up
				// coming from the child with the largest total.
				getSampleInfo().addSample(m, totals[m], maxRanges[m]);
			}
		}
		// The flag is cleared even when there are no children.
		getSampleInfo().setStructuralDirty(false);
	}

	public Collection getComponents() {
		return m_components;
	}

}
