package com.lansatra.jra.model.sample;

/**
 * One block of generated code memory: its size, the unused part and the committed bytes.
 */
public class Codeblock {

	private long m_size = Long.MIN_VALUE;
	private long m_unusedSize = Long.MIN_VALUE;
	private long m_committedBytes = Long.MIN_VALUE;

	public long getSize() {
		return m_size;
	}

	public void setSize(long size) {
		m_size = size;
	}

	public long getUnusedSize() {
		return m_unusedSize;
	}

	public void setUnusedSize(long size) {
		m_unusedSize = size;
	}

	public void setCommittedBytes(long bytes) {
		m_committedBytes = bytes;
	}
}
