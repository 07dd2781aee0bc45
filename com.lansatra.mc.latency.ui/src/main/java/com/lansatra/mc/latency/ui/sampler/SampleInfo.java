/*
 * Per-slot accumulator shared by the samplers, made of three parallel arrays that init always
 * sizes together, plus the range they describe and a structural dirty flag. The flag starts true
 * and is cleared only by samplers after a successful sample. addSample adds to a slot's total and
 * tracks the largest single value, and its range, added since the last clear.
 */
package com.lansatra.mc.latency.ui.sampler;

import com.lansatra.jra.model.range.IRange;

/**
 * Holds the sampled values per pixel slot.
 * 
 * m_totalValue holds the sum for each pixel.
 */
public class SampleInfo {

	private double[] m_totalValue;
	/**
	 * Because these start at 0, a negative value never becomes the max, and a tie goes to the
	 * value added last.
	 */
	private double[] m_maxValue;
	private IRange[] m_maxRange;
	private IRange m_range;
	private boolean m_structuralDirty = true;

	public SampleInfo(int size) {
		init(size);
	}

	public void setStructuralDirty(boolean dirty) {
		this.m_structuralDirty = dirty;
	}

	public boolean isStructuralDirty() {
		return m_structuralDirty;
	}

	/**
	 * Either path leaves every slot zeroed, and neither touches the range or the dirty flag.
	 */
	public void setSize(int size) {
		if (size != getSize()) {
			init(size);
		} else {
			clear();
		}
	}

	private void init(int size) {
		m_totalValue = new double[size];
		m_maxValue = new double[size];
		m_maxRange = new IRange[size];
	}

	public int getSize() {
		return m_totalValue.length;
	}

	public double[] getMaxValues() {
		return m_maxValue;
	}

	public IRange[] getMaxRanges() {
		return m_maxRange;
	}

	public double[] getTotal() {
		return m_totalValue;
	}

	public void clear() {
		for (int n = 0; n < m_totalValue.length; n++) {
			m_totalValue[n] = 0;
			m_maxValue[n] = 0;
			m_maxRange[n] = null;
		}
	}
	
	/**
	 * slot must lie in 0..getSize()-1, or the array access throws.
	 */
	public void addSample(int slot,double value,IRange range) {
		m_totalValue[slot]+=value;
		if (m_maxValue[slot]<=value){
			m_maxRange[slot]=range;
			m_maxValue[slot]=value;
		}
	}

	public void setRange(IRange range) {
		m_range =range;
		
	}
	
	public IRange getRange() {
		return m_range;
	}
}
