/*
 * Exposes the producer of an event type as a synthetic, hidden attribute. The descriptor always
 * carries the identifier "(producer)", a STRUCT data type and the metadata content type. Because
 * Retriever.equals and hashCode compare only identifiers, every ProducerRetriever equals every
 * other one.
 */
package com.lansatra.mc.flightrecorder.api;

import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.DataType;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.ValueDescriptor;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IProducer;

/**
 * A retriever for producers.
 */
public final class ProducerRetriever extends Retriever {

	private final IProducer m_producer;

	/**
	 * Constructor.
	 * 
	 * @param eventType
	 *            the event type
	 */
	public  ProducerRetriever(IEventType eventType) {
		super(createDescriptor(eventType.getProducer()), eventType.getPath());
		m_producer = eventType.getProducer();
	}

	/**
	 * Always false, which keeps this attribute out of visible attribute lists through isVisible.
	 */
	public boolean getVisible() {
		return false;
	}

	@Override
	public boolean isVisible() {
		return getVisible();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansatra.mc.flightrecorder.api.Retriever#isSynthetic()
	 */
	@Override
	public boolean isSynthetic() {
		return true;
	}

	/**
	 * Builds the same fixed descriptor for every producer, so only its identifier matters for
	 * equality.
	 */
	private static ValueDescriptor createDescriptor(IProducer producer) {
		ValueDescriptor descriptor = new ValueDescriptor();
		descriptor.setName("Producer");
		descriptor.setDescription("The producer that created the event");
		descriptor.setIdentifier("(producer)");
		descriptor.setDataType(DataType.STRUCT);
		descriptor.setContentType("metadata");
		return descriptor;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansatra.mc.flightrecorder.api.Retriever#getValue(com.lansatra.mc.flightrecorder.spi.IEvent)
	 */
	@Override
	public Object getValue(IEvent event) {
		// Every event of the type gets the same producer, taken at construction; the event
		// argument is not read.
		return m_producer;
	}
}
