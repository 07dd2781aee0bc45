package com.lansatra.mc.flightrecorder.api;

import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.ValueDescriptor;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IRetriever;

/**
 * Abstract class for retrievers.
 */
public abstract class Retriever implements IRetriever {

	private final String m_path;

	private final ValueDescriptor m_descriptor;

	private final String m_identifier;

	/**
	 * Constructor. If you extend this class - please set these parameters.
	 * Please note that if the content type of the descriptor does not point to
	 * a type, this type will have to be added.
	 * 
	 * @param descriptor
	 *            the value descriptor
	 * @param path
	 *            path of the returned attribute
	 */
	public Retriever(ValueDescriptor descriptor, String path) {
		m_descriptor = descriptor;
		m_path = path;
		// The identifier is cached once, so hashCode stays stable even if the descriptor's
		// identifier changes later.
		m_identifier = descriptor.getIdentifier();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansatra.mc.flightrecorder.spi.IRetriever#isTextual()
	 */
	public boolean isTextual() {
		// Both type checks delegate to the descriptor's data type, which must be set before these
		// are called.
		return m_descriptor.getDataType().isTextual();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansatra.mc.flightrecorder.spi.IRetriever#isNumeric()
	 */
	public boolean isNumeric() {
		return m_descriptor.getDataType().isNumeric();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansatra.mc.flightrecorder.spi.IRetriever#getAttributeIdentifier()
	 */
	public String getAttributeIdentifier() {
		return m_identifier;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansatra.mc.flightrecorder.spi.IRetriever#getDescription()
	 */
	public final String getDescription() {
		return m_descriptor.getDescription();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansatra.mc.flightrecorder.spi.IRetriever#isVisible()
	 */
	public boolean isVisible() {
		// Visible and non-synthetic by default. Subclasses override these.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansatra.mc.flightrecorder.spi.IRetriever#getName()
	 */
	public String getName() {
		return m_descriptor.getName();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansatra.mc.flightrecorder.spi.IRetriever#getValue(com.lansatra.mc.flightrecorder.spi.IEvent)
	 */
	abstract public Object getValue(IEvent event);

	/**
	 * Override of default equals. All retrievers with the same identifier are
	 * equal.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public final boolean equals(Object object) {
		// Equality depends only on the attribute identifier, so any IRetriever implementation with
		// the same identifier compares equal. A null identifier on the other object throws
		// NullPointerException.
		if (object instanceof IRetriever) {
			return ((IRetriever) object).getAttributeIdentifier().equals(
					getAttributeIdentifier());
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Hashes the same identifier that equals compares, which keeps the two consistent. A null
		// identifier makes this throw.
		return m_identifier.hashCode();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansatra.mc.flightrecorder.spi.IRetriever#getContentTypeString()
	 */
	public final String getContentTypeString() {
		return m_descriptor.getContentTypeString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansatra.mc.flightrecorder.spi.IRetriever#getEventTypePath()
	 */
	public final String getEventTypePath() {
		return m_path;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansatra.mc.flightrecorder.spi.IRetriever#isRelational()
	 */
	public boolean isRelational() {
		// Relational only when a key is present and non-empty. Both null and "" count as not
		// relational.
		if (m_descriptor.getRelationalKey() != null
				&& m_descriptor.getRelationalKey().length() > 0) {
			return true;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansatra.mc.flightrecorder.spi.IRetriever#isSynthetic()
	 */
	public boolean isSynthetic() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansatra.mc.flightrecorder.spi.IRetriever#getRelationalKey()
	 */
	public String getRelationalKey() {
		return m_descriptor.getRelationalKey();
	}

	/**
	 * Builds three lines, each ending in a newline, for example
	 * "Name:Producer\nIdentifier:(producer)\nDescription:The producer that created the event\n".
	 */
	@Override
	public String toString() {
		String toString = "";
		toString += "Name:" + getName() + "\n";
		toString += "Identifier:" + getAttributeIdentifier() + "\n";
		toString += "Description:" + getDescription() + "\n";
		return toString;
	}
}
