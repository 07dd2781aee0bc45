/*
 * Holds the description of a garbage collection reason and whether it was artificial or a system
 * GC; each value stays null until set.
 */
package com.lansatra.mc.flightrecorder.internal.model;

/**
 * GC reason POJO. Just contains a few properties.
 */
public final class GCReason {

	private String m_description;
	private Boolean m_artificial;
	private Boolean m_systemGc;

	public void setDescription(String description) {
		m_description = description;
	}

	public void setArtificial(Boolean artificial) {
		m_artificial = artificial;
	}

	public void setSystemGc(Boolean systemGc) {
		m_systemGc = systemGc;
	}

	public String getDescription() {
		return m_description;
	}

	public Boolean getArtificial() {
		return m_artificial;
	}

	public Boolean getSystemGc() {
		return m_systemGc;
	}

	@Override
	public String toString() {
		return m_description;
	}
}
