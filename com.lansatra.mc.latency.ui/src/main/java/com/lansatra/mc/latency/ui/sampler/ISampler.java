package com.lansatra.mc.latency.ui.sampler;

import com.lansatra.jra.model.range.IRange;
import com.lansatra.jra.model.range.IRangeFilter;

/**
 * Fills a SampleInfo with per-pixel values for a time range and pixel width.
 */
public interface ISampler {

	public void setInput(Object input);

	/**
	 * True when the stored samples are marked dirty or no longer match this range and width.
	 */
	boolean needsStructuralRefresh(IRange range, int scanLineWidth);
	
	SampleInfo getSampleInfo();

	//may only use SampleInfo to pass results.
	void sample(IRangeFilter filter);
}
