package com.lansatra.jra.model.sample;

/**
 * One free list cache of the heap as seen at a garbage collection: its size in bytes, the number
 * of free blocks in it and the block size limits of the cache.
 */
public class CacheListSample {

	private final long m_cacheSize;
	private final int m_elementCount;
	private final int m_lowLimit;
	private final int m_highLimit;

	public CacheListSample(long cacheSize, int elementCount, int lowLimit, int highLimit) {
		m_cacheSize = cacheSize;
		m_elementCount = elementCount;
		m_lowLimit = lowLimit;
		m_highLimit = highLimit;
	}

	public long getCacheSize() {
		return m_cacheSize;
	}

	public int getElementCount() {
		return m_elementCount;
	}

	/**
	 * Cache size over the number of blocks, 0 for an empty cache.
	 */
	public double getAverageElementSize() {
		return m_elementCount > 0 ? (double) m_cacheSize / m_elementCount : 0;
	}

	public int getLowLimit() {
		return m_lowLimit;
	}

	public int getHighLimit() {
		return m_highLimit;
	}
}
