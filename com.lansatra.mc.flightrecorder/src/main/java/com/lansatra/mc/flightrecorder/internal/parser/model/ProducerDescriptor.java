/*
 * Holds one producer read from chunk metadata: identifier, name, description, a URI string, and
 * the arrays of its event type descriptors and content types.
 */
package com.lansatra.mc.flightrecorder.internal.parser.model;

/**
 * A producer as declared in the metadata of a chunk, with its event types and constant pools.
 */
public final class ProducerDescriptor {
	private final int identifier;
	private final String name;
	private final String description;
	private final String uriString;
	private final EventTypeDescriptor[] eventTypeDescriptors;
	private final ContentType[] contentTypes;

	/**
	 * Both arrays are stored and returned without copying, so changes made through a getter's
	 * result are seen by every holder of this descriptor.
	 */
	public ProducerDescriptor(int identifier, String name, String description, String uriString,
			EventTypeDescriptor[] eventTypeDescriptors, ContentType[] contentTypes) {
		this.identifier = identifier;
		this.name = name;
		this.description = description;
		this.uriString = uriString;
		this.eventTypeDescriptors = eventTypeDescriptors;
		this.contentTypes = contentTypes;
	}

	public int getIdentifier() {
		return identifier;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getURIString() {
		return uriString;
	}

	public EventTypeDescriptor[] getEventTypeDescriptors() {
		return eventTypeDescriptors;
	}

	public ContentType[] getContentTypes() {
		return contentTypes;
	}
}
