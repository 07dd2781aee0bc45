/*
 * Per-row rendering state: the sampler, the color for columns with no event, the background color
 * function, and a renderer-specific image maker cached between paints.
 */
package com.lansatra.mc.latency.ui.renderer;

import com.lansatra.mc.dtrace.events.code.MCColor;
import com.lansatra.mc.latency.ui.sampler.ISampler;

public class RenderInfo {
	
	private ISampler m_sampleComponent;

	/**
	 * Typed as Object; AWTRenderer stores an AWTImageMaker here and casts it back.
	 */
	private Object m_imageMaker;

	private MCColor m_color;

	private  ColorFunction m_colorFunction;

	/**
	 * Starts true so that the first paint builds the images; AWTRenderer clears it after
	 * rebuilding.
	 */
	private boolean m_nonStructuralDirty = true;
	
	public Object getImageMaker() {
		return m_imageMaker;
	}

	public ISampler getSampleComponent() {
		return m_sampleComponent;
	}

	public void setSampler(ISampler sampler) {
		m_sampleComponent = sampler;
	}

	public void setImageMaker(Object imageMaker) {
		m_imageMaker = imageMaker;		
	}

	public void setColorFunction(ColorFunction colorFunction) {
		m_colorFunction = colorFunction;		
	}

	public ColorFunction getColorFunction() {
		return m_colorFunction;
	}

	public MCColor getColor() {
		return m_color;
	}
	
	public void setColor(MCColor color) {
		m_color = color;
	}
	
	public void setNonStructuralDirty(boolean dirty) {
		m_nonStructuralDirty = dirty;	
	}

	public boolean isNonStructuralDirty() {
		return m_nonStructuralDirty;
	}
}
