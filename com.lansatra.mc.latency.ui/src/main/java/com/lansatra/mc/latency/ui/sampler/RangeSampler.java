/*
 * Measures how much of each pixel column is covered by the ranges of an IRangeHolder. sample()
 * iterates the ranges the holder yields for the filter and the sample range, converts their ends
 * to fractional pixels, and addLayer adds each range's coverage fraction per slot together with
 * the range as a max candidate. A single range adds at most 1 to a slot, so a slot's total counts
 * the ranges overlapping it. The caller sets the info's size and range before sample().
 */
package com.lansatra.mc.latency.ui.sampler;

import com.lansatra.jra.model.range.IRange;
import com.lansatra.jra.model.range.IRangeFilter;
import com.lansatra.jra.model.range.IRangeHolder;

import java.util.Iterator;

public class RangeSampler implements ISampler {

	private SampleInfo m_info = new SampleInfo(0);
	private IRangeHolder m_collection;

	public boolean needsStructuralRefresh(IRange range, int width) {
		// The dirty flag starts true and is cleared only by sample(), so the range comparisons
		// below run only once a range has been set.
		if (m_info.isStructuralDirty()){
			return true;
		}
		if (width != m_info.getSize()){
			return true;
		}
		if(range.getStartTimestamp()!=m_info.getRange().getStartTimestamp()){
			return true;
		}
		if(range.getEndTimestamp()!=m_info.getRange().getEndTimestamp()){
			return true;
		}
		return false;
	}

	public SampleInfo getSampleInfo() {
		return m_info;
	}

	public void setInput(Object input) {
		m_collection = (IRangeHolder) input;
	}

	/**
	 * Spreads every range of the collection that passes the filter within the
	 * sample range over the pixel slots it covers.
	 */
	public final void sample(IRangeFilter filter) {
		int size = m_info.getSize();
		if (size > 0) {
			IRange theSampleRange = getSampleInfo().getRange();
			long length = theSampleRange.getEndTimestamp() - theSampleRange.getStartTimestamp();
			long sampleRangeStart = theSampleRange.getStartTimestamp();
			// A zero or reversed range leaves the info unchanged and still dirty.
			if (length > 0) {
				// Pixels per time unit. Example: 100 pixels over a length of
				// 1000 gives 0.1, so a range from 250 to 270 covers pixels 25 to 27.
				double pixels_per_length = (double) size / (double) length;
				Iterator it = m_collection.iterator(filter, theSampleRange);
				while (it.hasNext()) {
					IRange range = (IRange) it.next();
					addLayer(range,
							(range.getStartTimestamp() - sampleRangeStart) * pixels_per_length,
							(range.getEndTimestamp() - sampleRangeStart) * pixels_per_length,
							size);
				}
				getSampleInfo().setStructuralDirty(false);
			}
		}
	}

	/**
	 * Positions clamp to 0..size and slots to 0..size-1. Example: 25.2 to 25.7 adds 0.5 to slot
	 * 25. A range from 98.5 to 120 at size 100 adds 0.5 to slot 98 and 1 to slot 99.
	 */
	private final void addLayer(IRange e, double startPixel, double endPixel, int size) {
		double sp = startPixel < 0 ? 0 : startPixel;
		double ep = endPixel > size ? size : endPixel;
		int startSlot = startPixel < 0 ? 0 : (int) startPixel;
		int endSlot = endPixel < size - 1 ? (int) endPixel : size - 1;
		// Ranges lying wholly outside the pixel span are skipped.
		if (startSlot < size && endSlot >= 0) {
			//only layer.
			if (startSlot == endSlot) {
				m_info.addSample(startSlot, ep - sp, e);
			} else {
				m_info.addSample(startSlot, 1 - (sp - startSlot), e);
				m_info.addSample(endSlot, ep - endSlot, e);
				for (int n = startSlot + 1; n < endSlot; n++) {
					m_info.addSample(n, 1, e);
				}
			}
		}
	}
}
