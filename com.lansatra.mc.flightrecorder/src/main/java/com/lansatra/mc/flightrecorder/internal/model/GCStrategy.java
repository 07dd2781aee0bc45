/*
 * Describes a garbage collection strategy by a text description and three flags: generational,
 * concurrent mark and concurrent sweep. Each flag is a Boolean, so null means it was never set
 * rather than false.
 */
package com.lansatra.mc.flightrecorder.internal.model;

/**
 * The gc strategy just holds few properties and is a POJO.
 */
public final class GCStrategy {

	private Boolean m_generational;
	private Boolean m_concurrentMark;
	private Boolean m_concurrentSweep;
	private String m_description;

	public void setDescription(String description) {
		m_description = description;
	}

	public String getDescription() {
		return m_description;
	}

	public void setGenerational(Boolean generational) {
		m_generational = generational;
	}

	public void setConcurrentMark(Boolean concurrent) {
		m_concurrentMark = concurrent;
	}
	
	public void setConcurrentSweep(Boolean concurrent) {
		m_concurrentSweep = concurrent;
	}

	public Boolean getGenerational() {
		return m_generational;
	}

	public Boolean getConcurrentMark() {
		return m_concurrentMark;
	}
	
	public Boolean getConcurrentSweep() {
		return m_concurrentSweep;
	}
	
	@Override
	public String toString() {
		return getDescription();
	}

}
