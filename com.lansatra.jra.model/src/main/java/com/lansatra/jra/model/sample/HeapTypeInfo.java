package com.lansatra.jra.model.sample;

import com.lansatra.jra.model.MemoryInfo;

/**
 * Instance count and total size of one type on the heap.
 */
public class HeapTypeInfo {

	private String m_className;
	private int m_numberOfInstances = Integer.MIN_VALUE;
	private long m_sizeOfInstances = Long.MIN_VALUE;

	public String getClassName() {
		return m_className;
	}

	public void setClassName(String className) {
		m_className = className;
	}

	public int getNumberOfInstances() {
		return m_numberOfInstances;
	}

	public void setNumberOfInstances(int count) {
		m_numberOfInstances = count;
	}

	public long getSizeOfInstances() {
		return m_sizeOfInstances;
	}

	public void setSizeOfInstances(long size) {
		m_sizeOfInstances = size;
	}

	/**
	 * Growth of this type's size from recording start to end, Long.MIN_VALUE when one end is missing.
	 */
	public long getSizeDifference(MemoryInfo memoryInfo) {
		return memoryInfo.getHeapTypeInfoSizeDifference(m_className);
	}
}
