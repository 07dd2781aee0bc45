/*
 * Holds the settings for one plotted curve: a sampler, its range filter, the inputs fed to it, its
 * color, its visibility and its drawing flags. DistributionComponent reads these to resample and
 * draw, and may call divide to scale the sampler's totals into 0..1. m_dividefactor remembers that
 * divisor so getFormattedValueAt can report unscaled values.
 */
package com.lansatra.mc.latency.ui.navigator;

import com.lansatra.jra.model.range.IRangeFilter;
import com.lansatra.mc.latency.ui.sampler.ISampler;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;

public class Distribution {
	private Color m_color;
	private IRangeFilter m_filter;
	private ISampler m_sampler;
	private boolean m_normalize = true;
	private boolean m_fill = false;
	private String m_name;
	private final Collection m_inputs = new ArrayList();
	private boolean m_visible;
	private boolean m_hasData = true;
	
	/**
	 * Divisor last applied by divide; 1 means the totals are unscaled.
	 */
	protected double m_dividefactor = 1;

	public void setSampler(ISampler sampler) {
		m_sampler = sampler;
	}
	
	public void setNormalize(boolean normalize) {
		m_normalize = normalize;
		// Turning normalization off resets the divisor so tooltip values are no longer multiplied
		// by a stale factor.
		if (!normalize) {
			m_dividefactor = 1;
		}
	}

	public void setFill(boolean fill) {
		m_fill = fill;
	}

	public void setFilter(IRangeFilter filter) {
		m_filter = filter;
	}

	public void setName(String name) {
		m_name = name;
	}
	
	public String getName() {
		return m_name;
	}
	
	public void setVisible(boolean visible) {
		m_visible = visible;
	}
	
	public boolean isVisible() {
		return m_visible;
	}
	
	public void setColor(Color color) {
		m_color = color;
	}
	
	public Color getColor() {
		return m_color;
	}
	
	public ISampler getSampler() {
		return m_sampler;
	}
	
	public IRangeFilter getFilter() {
		return m_filter;
	}
	
	public Collection getInputs() {
		return m_inputs;
	}
	
	public void addInput(Object input) {
		m_inputs.add(input); 
	}
	
	public void addAllInputs(Collection inputs) {
		m_inputs.addAll(inputs);
	}

	public boolean normalize() {
		return m_normalize;
	}

	public boolean fill() {
		return m_fill;
	}

	public boolean hasData() {
		return m_hasData;
	}

	public void setHasData(boolean hasData) {
		this.m_hasData=hasData;
		
	}
	
	/**
	 * Requires a sampler to be set; divides each total by divideFactor, so with a factor of 40 a
	 * total of 10 becomes 0.25.
	 */
	public void divide(double divideFactor) {
		double[] totals = m_sampler.getSampleInfo().getTotal();
		for (int n = 0; n < totals.length; n++) {
			totals[n] = totals[n] / divideFactor;
		}	
		m_dividefactor = divideFactor;
	}
	
	/**
	 * Multiplies back by the stored divisor, so the 0.25 above is reported as 10.0; sampleSlot
	 * must be within the totals array.
	 */
	public String getFormattedValueAt(int sampleSlot) {
		return Double.toString(m_sampler.getSampleInfo().getTotal()[sampleSlot] * m_dividefactor);
	}

}
