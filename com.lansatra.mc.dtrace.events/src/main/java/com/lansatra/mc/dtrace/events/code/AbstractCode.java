/*
 * Base for script-code snippets whose text and sequence number are child objects of a persistence
 * Setting tagged by the subclass. Hashing, equality and ordering use only the sequence number, so
 * a sorted list puts snippets in sequence-number order.
 */
package com.lansatra.mc.dtrace.events.code;

import com.lansatra.mc.common.persistence.Setting;

abstract class AbstractCode implements Comparable<AbstractCode> {
	protected final Setting m_setting;
	private static final String SEQUENCE_NUMBER = "sequenceNumber";
	private static final String CODE = "code";

	protected AbstractCode(String tag) {
		m_setting = new Setting(tag);
	}

	public final void setCode(String code) {
		m_setting.setChildObject(CODE, code);
	}

	public final String getCode() {
		return m_setting.getChildObject(CODE, String.class);
	}

	public final void setSequenceNumber(int number) {
		m_setting.setChildObject(SEQUENCE_NUMBER, number);
	}

	public final int getSequenceNumber() {
		return m_setting.getChildObject(SEQUENCE_NUMBER, Integer.class);
	}

	@Override
	public final int hashCode() {
		return getSequenceNumber();
	}

	@Override
	public final boolean equals(Object object) {
		if (object instanceof AbstractCode) {
			AbstractCode code = (AbstractCode) object;
			// Text and subclass are ignored, so any two snippets with the same sequence number are
			// equal.
			if (code.getSequenceNumber() == getSequenceNumber()) {
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public final int compareTo(AbstractCode c) {
		return getSequenceNumber() - c.getSequenceNumber();
	}
}
