/*
 * Announces a new value of an attribute to IAttributeValueListener.valueChanged. The event source
 * is the attribute's descriptor, alongside the connection handle, timestamp and value. equals and
 * hashCode use all four fields.
 */
package com.lansatra.mc.rjmx.subscription;

import com.lansatra.mc.rjmx.IConnectionHandle;

import java.util.EventObject;

public class AttributeValueEvent extends EventObject {
	private static final long serialVersionUID = 5214660176578595594L;

	private final long m_timestamp;

	private final IConnectionHandle m_connectionHandle;

	private final Object m_value;

	/**
	 * EventObject rejects a null source with IllegalArgumentException, so getSource is never null
	 * afterwards.
	 */
	public AttributeValueEvent(AttributeDescriptor source, IConnectionHandle connectionHandle, long timestamp, Object value) {
		super(source);
		m_connectionHandle = connectionHandle;
		m_timestamp = timestamp;
		m_value = value;
	}

	/**
	 * The cast cannot fail, because the constructor accepts only an AttributeDescriptor as source.
	 */
	public final AttributeDescriptor getSubscriptionAttribute() {
		return (AttributeDescriptor) getSource();
	}

	public final IConnectionHandle getConnectionHandle() {
		return m_connectionHandle;
	}

	public final long getTimestamp() {
		return m_timestamp;
	}

	public final Object getValue() {
		return m_value;
	}

	/**
	 * The source text runs straight into the timestamp, e.g. "AttributeValueEvent:
	 * [java.lang:type=Runtime#Uptime1000, 42]".
	 */
	public String toString() {
		return "AttributeValueEvent: [" + (getSource() != null ? getSource().toString() : "") + getTimestamp() + ", " + getValue() + "]";
	}

	/**
	 * Requires the same runtime class and timestamp. Source, handle and value must each be null on
	 * both sides or equal.
	 */
	public boolean equals(Object theOtherGuy) {
		if (theOtherGuy == null) {
			return false;
		} else if (getClass() != theOtherGuy.getClass()) {
			return false;
		}

		AttributeValueEvent theOtherAttributeEvent = (AttributeValueEvent) theOtherGuy;
		if (m_timestamp != theOtherAttributeEvent.m_timestamp) {
			return false;
		} else if ((getSource() != null) && (theOtherAttributeEvent.getSource() != null)) {
			if (!getSource().equals(theOtherAttributeEvent.getSource())) {
				return false;
			}
		} else if (getSource() != theOtherAttributeEvent.getSource()) {
			return false;
		}
		if ((getConnectionHandle() != null) && (theOtherAttributeEvent.getConnectionHandle() != null)) {
			if (!getConnectionHandle().equals(theOtherAttributeEvent.getConnectionHandle())) {
				return false;
			}
		} else if (getConnectionHandle() != theOtherAttributeEvent.getConnectionHandle()) {
			return false;
		}
		if ((m_value != null) && (theOtherAttributeEvent.m_value != null)) {
			if (!m_value.equals(theOtherAttributeEvent.m_value)) {
				return false;
			}
		} else if (m_value != theOtherAttributeEvent.m_value) {
			return false;
		}
		return true;
	}

	public int hashCode() {
		int hash = 7;
		// Folds the 64-bit timestamp into an int by xoring its high and low halves.
		hash = 31 * hash + (int) (m_timestamp ^ (m_timestamp >>> 32));
		// No null check is needed, because the constructor guarantees a source.
		hash = 31 * hash + getSource().hashCode();
		hash = 31 * hash + (getConnectionHandle() == null ? 0 : getConnectionHandle().hashCode());
		hash = 31 * hash + (m_value == null ? 0 : m_value.hashCode());
		return hash;
	}
}
