package com.lansatra.jra.model.sample;

/**
 * The heap contents at the end of the recording: how the used heap splits into large and small
 * chunks, dark matter and pinned objects, and the free blocks per size category (0 small, 1 medium,
 * 2 large, 3 extra large). Unknown values are MIN_VALUE.
 */
public class HeapSnapshot {

	private static final int CATEGORIES = 4;

	private long m_committedHeapSize = Long.MIN_VALUE;
	private long m_usedHeapSize = Long.MIN_VALUE;
	private long m_memoryInLargeChunksSize = Long.MIN_VALUE;
	private long m_memoryInSmallChunksSize = Long.MIN_VALUE;
	private long m_darkMatterSize = Long.MIN_VALUE;
	private int m_numberOfDarkMatterSegments = Integer.MIN_VALUE;
	private long m_pinnedMemorySize = Long.MIN_VALUE;
	private int m_numberOfPinnedObjectChunks = Integer.MIN_VALUE;
	private final int[] m_freeBlocks = new int[CATEGORIES];
	private final long[] m_freeMemory = new long[CATEGORIES];

	public HeapSnapshot() {
		for (int n = 0; n < CATEGORIES; n++) {
			m_freeBlocks[n] = Integer.MIN_VALUE;
			m_freeMemory[n] = Long.MIN_VALUE;
		}
	}

	public long getCommittedHeapSize() {
		return m_committedHeapSize;
	}

	public void setCommittedHeapSize(long size) {
		m_committedHeapSize = size;
	}

	public void setUsedHeapSize(long size) {
		m_usedHeapSize = size;
	}

	/**
	 * The used heap size when given, else the sum of large chunks, small chunks and dark matter
	 * when all three are known, else Long.MIN_VALUE.
	 */
	public long calculateUsedHeapSize() {
		if (m_usedHeapSize >= 0) {
			return m_usedHeapSize;
		}
		if (m_memoryInLargeChunksSize >= 0 && m_memoryInSmallChunksSize >= 0 && m_darkMatterSize >= 0) {
			return m_memoryInLargeChunksSize + m_memoryInSmallChunksSize + m_darkMatterSize;
		}
		return Long.MIN_VALUE;
	}

	public long getMemoryInLargeChunksSize() {
		return m_memoryInLargeChunksSize;
	}

	public void setMemoryInLargeChunksSize(long size) {
		m_memoryInLargeChunksSize = size;
	}

	public long getMemoryInSmallChunksSize() {
		return m_memoryInSmallChunksSize;
	}

	public void setMemoryInSmallChunksSize(long size) {
		m_memoryInSmallChunksSize = size;
	}

	public long getDarkMatterSize() {
		return m_darkMatterSize;
	}

	public void setDarkMatterSize(long size) {
		m_darkMatterSize = size;
	}

	public int getNumberOfDarkMatterSegments() {
		return m_numberOfDarkMatterSegments;
	}

	public void setNumberOfDarkMatterSegments(int count) {
		m_numberOfDarkMatterSegments = count;
	}

	/**
	 * Dark matter size over the number of segments, Long.MIN_VALUE when either is unknown or the
	 * count is 0.
	 */
	public long getAverageDarkMatterBlockSize() {
		if (m_darkMatterSize >= 0 && m_numberOfDarkMatterSegments > 0) {
			return m_darkMatterSize / m_numberOfDarkMatterSegments;
		}
		return Long.MIN_VALUE;
	}

	public long getPinnedMemorySize() {
		return m_pinnedMemorySize;
	}

	public void setPinnedMemorySize(long size) {
		m_pinnedMemorySize = size;
	}

	public int getNumberOfPinnedObjectChunks() {
		return m_numberOfPinnedObjectChunks;
	}

	public void setNumberOfPinnedObjectChunks(int count) {
		m_numberOfPinnedObjectChunks = count;
	}

	public int getNumberOfFreeBlocksForCategory(int category) {
		return m_freeBlocks[category];
	}

	public void setNumberOfFreeBlocksForCategory(int category, int count) {
		m_freeBlocks[category] = count;
	}

	public long getFreeMemoryInFreeBlocksForCategory(int category) {
		return m_freeMemory[category];
	}

	public long getFreeMemoryInFreeBlocksForCategory(Integer category) {
		return getFreeMemoryInFreeBlocksForCategory(category.intValue());
	}

	public void setFreeMemoryInFreeBlocksForCategory(int category, long size) {
		m_freeMemory[category] = size;
	}

	/**
	 * True while no value has been set, or only unknown (MIN_VALUE) ones.
	 */
	public boolean hasDefaultValues() {
		if (m_committedHeapSize != Long.MIN_VALUE || m_usedHeapSize != Long.MIN_VALUE
				|| m_memoryInLargeChunksSize != Long.MIN_VALUE || m_memoryInSmallChunksSize != Long.MIN_VALUE
				|| m_darkMatterSize != Long.MIN_VALUE || m_numberOfDarkMatterSegments != Integer.MIN_VALUE
				|| m_pinnedMemorySize != Long.MIN_VALUE || m_numberOfPinnedObjectChunks != Integer.MIN_VALUE) {
			return false;
		}
		for (int n = 0; n < CATEGORIES; n++) {
			if (m_freeBlocks[n] != Integer.MIN_VALUE || m_freeMemory[n] != Long.MIN_VALUE) {
				return false;
			}
		}
		return true;
	}
}
