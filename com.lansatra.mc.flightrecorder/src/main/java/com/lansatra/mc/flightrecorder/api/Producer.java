/*
 * Holds a producer's metadata for the IProducer interface: its id, name, namespace, description,
 * URI string, relations, event types, a callback and a display color. Almost every member is a
 * plain field with a getter and setter; setURIString is the exception, because a non-null URI also
 * replaces the color with one looked up from the default PathDescriptorRepository. The event type
 * list starts empty and can be grown with addEventType or swapped out with setEventTypes.
 */
package com.lansatra.mc.flightrecorder.api;

import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IProducer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Default implementation of a producer.
 */
public class Producer implements IProducer {

	private List<IEventType> m_eventTypes = new ArrayList<IEventType>();

	private String m_description;

	private String m_name;

	private String m_namespace;

	private String m_uriString;

	private int m_identifier;

	private List<String> m_relations;

	/**
	 * Kept apart from m_eventTypes; each addNewEventTypes call replaces this array instead of
	 * adding to it.
	 */
	private Object[] m_newEventTypes;
	
	private Runnable m_initializationCallback;

	/**
	 * Stays green until a non-null URI string is set or setColor is called.
	 */
	private Color m_color = Color.GREEN;
	
	/**
	 * Creates a producer with the given identifier.
	 */
	public Producer(int pid) {
		m_identifier = pid;
	}

	public void setDescription(String description) {
		this.m_description = description;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansatra.mc.flightrecorder.spi.IProducer#getDescription()
	 */
	public String getDescription() {
		return m_description;
	}

	/**
	 * The list is stored by reference, so later addEventType calls append to the caller's own
	 * list.
	 */
	public void setEventTypes(List<IEventType> eventTypes) {
		this.m_eventTypes = eventTypes;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansatra.mc.flightrecorder.spi.IProducer#getEventTypes()
	 */
	public List<IEventType> getEventTypes() {
		return m_eventTypes;
	}

	public void setId(int identifier) {
		this.m_identifier = identifier;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansatra.mc.flightrecorder.spi.IProducer#getId()
	 */
	public int getId() {
		return m_identifier;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansatra.mc.flightrecorder.spi.IProducer#getName()
	 */
	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		this.m_name = name;
	}

	public void setNamespace(String namespace) {
		this.m_namespace = namespace;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansatra.mc.flightrecorder.spi.IProducer#getNamespace()
	 */
	public String getNamespace() {
		return m_namespace;
	}

	/**
	 * The last color-changing call wins: setColor after this keeps the explicit color, while this
	 * call after setColor overwrites it. A null URI clears the string but leaves the current color
	 * as it is.
	 */
	public void setURIString(String uriString) {
		if (uriString != null) {
			PathDescriptor pd = PathDescriptorRepository.getDefault()
					.createPathDescriptor(uriString, null);
			m_color = pd.getColor();
		}
		m_uriString = uriString;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansatra.mc.flightrecorder.spi.IProducer#getURIString()
	 */
	public String getURIString() {
		return m_uriString;
	}

	public void setRelations(List<String> relations) {
		this.m_relations = relations;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansatra.mc.flightrecorder.spi.IProducer#getRelations()
	 */
	public List<String> getRelations() {
		return m_relations;
	}

	/**
	 * Appends to whichever list is current, either the initial empty one or one given to
	 * setEventTypes.
	 */
	public void addEventType(IEventType type) {
		m_eventTypes.add(type);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansatra.mc.flightrecorder.spi.IProducer#addNewEventTypes(java.lang.Object[])
	 */
	public void addNewEventTypes(Object[] eventTypes) {
		m_newEventTypes = eventTypes;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansatra.mc.flightrecorder.spi.IProducer#getNewEventTypes()
	 */
	public Object[] getNewEventTypes() {
		return m_newEventTypes;
	}

	public Runnable getInitializationCallBack() {
		return m_initializationCallback;
	}

	public void setInitializationCallback(Runnable initializationCallback) {
		this.m_initializationCallback = initializationCallback;
	}

	public Color getColor() {
		return m_color;
	}

	public void setColor(Color color) {
		this.m_color = color;
	}
}
