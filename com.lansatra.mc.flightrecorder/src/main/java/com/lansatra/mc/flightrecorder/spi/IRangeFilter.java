package com.lansatra.mc.flightrecorder.spi;

/**
 * Decides per range whether it is accepted, as the holder filters do.
 */
public interface IRangeFilter {
	
	/**
	 * Compare the given range with this range.
	 * 
	 * @param range
	 *            a range
	 * @return if the supplied range should be accepted
	 */
	public boolean accept(IRange range);

}
