/*
 * Reads one attribute of an event by a fixed index. It reports a name and attribute identifier
 * taken either from the value descriptor or from explicit constructor arguments.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model;

import com.lansatra.mc.flightrecorder.api.Event;
import com.lansatra.mc.flightrecorder.api.Retriever;
import com.lansatra.mc.flightrecorder.spi.IEvent;

public class IndexedValueRetriever extends Retriever {
	
	private final int m_index;
	private final String m_identifier;
	private final String m_name;

	public IndexedValueRetriever(ValueDescriptor d, String path, int index) {
		super(d, path);
		m_index = index;
		m_name = d.getName();
		m_identifier = d.getIdentifier();	
	}

	/**
	 * Uses the given name and identifier instead of the descriptor's own, while still passing the
	 * descriptor to the superclass.
	 */
	public IndexedValueRetriever(ValueDescriptor d, String name, String identifier, String path, int index) {
		super(d, path);
		m_index = index;
		m_identifier = identifier;
		m_name = name;		
	}

	@Override
	public String getName() {
		return m_name;
	}

    @Override
    public String getAttributeIdentifier() 
    {
    	return m_identifier;
    }
	
	@Override
	public Object getValue(IEvent event) {
		// Casts to Event, so only events of that class are supported; any other IEvent
		// implementation throws ClassCastException.
		return ((Event) event).getAttributeValue(m_index);
	}

	
	@Override 
	public String toString() {
		String toString = "";
		toString += super.toString();
		toString += "Index: " + m_index + "\n";
		return toString;
	}
}
