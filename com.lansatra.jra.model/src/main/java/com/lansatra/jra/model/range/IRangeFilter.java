package com.lansatra.jra.model.range;

/**
 * Decides which ranges (events) to keep.
 */
public interface IRangeFilter {

	public boolean accept(IRange range);
}
