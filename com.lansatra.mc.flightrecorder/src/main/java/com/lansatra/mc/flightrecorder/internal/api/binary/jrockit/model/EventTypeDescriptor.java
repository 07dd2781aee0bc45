/*
 * A mutable description of one event type, identified by a fixed integer id. It holds the type's
 * name, path, description, parsers, value descriptors, flags, an optional parser hook and a
 * running count of events seen. Only the id is set at construction; accept starts true, and
 * everything else stays at its default until a setter runs.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model;

import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers.IParser;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic.IEventParserHook;

public final class EventTypeDescriptor {

	private final int m_identifier;

	/**
	 * Read through accept(); Environment turns it off for its built-in ids 0 and 1.
	 */
	private boolean m_accept;
	/**
	 * Grows by one per increaseCount call and is never reset here.
	 */
	private long m_count = 0;
	/**
	 * Holds the parsers for the event's values; null until setParsers is called.
	 */
	private IParser[] m_parsers;
	private String m_name;
	private boolean m_hasStartTime;
	private boolean m_hasThread;
	private boolean m_canHaveStacktrace;
	private boolean m_isRequstable;
	private OptimizedEventType m_eventTyp;
	private ValueDescriptor[] m_vds;
	/**
	 * Stored by setChildTypeIndex and read back by getChildType.
	 */
	private int m_childTypeIndex;
	private String m_description;
	private String m_path;
	private IEventParserHook m_syntheticHook;
	private boolean m_hidden;


	public EventTypeDescriptor(int identifier) {
		m_accept = true;
		m_identifier = identifier;
	}

	public void setName(String name) {
		m_name = name;
	}
	
	public void setEventType(OptimizedEventType oe) {
		m_eventTyp = oe;
	}

	public String getName() {
		return m_name;
	}

	public IParser[] getParsers() {
		return m_parsers;
	}

	public void setParsers(IParser[] parsers) {
		m_parsers = parsers;
	}

	public boolean accept() {
		return m_accept;
	}

	public void setAccept(boolean accept) {
		m_accept = accept;
	}

	public void increaseCount() {
		m_count++;
	}

	@Override
	public String toString() {
		// Prints the identifier, count and accept flag only, separated by tabs; name and path are
		// left out.
		String toString = "";
		toString += "Identifier: " + m_identifier + "\t";
		toString += "Count:  " + m_count + "\t";
		toString += "Accept: " + m_accept + "\t";

		return toString;
	}

	public long getCount() {
		return m_count;
	}

	public boolean hasStartTime() {
		return m_hasStartTime;
	}

	public boolean hasThread() {
		return m_hasThread;
	}

	public boolean canHaveStacktrace() {
		return m_canHaveStacktrace;
	}

	public void setHasStartTime(boolean hasStartTime) {
		m_hasStartTime = hasStartTime;
	}

	public void setHasThread(boolean hasThread) {
		m_hasThread = hasThread;
	}

	public void setCanhavestacktrace(boolean canHaveStacktrace) {
		m_canHaveStacktrace = canHaveStacktrace;
	}

	public void setIsRequestable(boolean isRequestable) {
		m_isRequstable = isRequestable;
	}

	public boolean getIsRequestable() {
		return m_isRequstable;
	}
	
	public OptimizedEventType getEventType() {
		return m_eventTyp;
	}

	public String getPath() {
		return m_path;
	}

	public ValueDescriptor[] getValueDescriptors() {
		return m_vds;
	}

	public void setValueDescriptors(ValueDescriptor[] topDescriptors) {
		m_vds = topDescriptors;
	}

	public void setPath(String path) {
		m_path = path;
	}

	public void setDescription(String description) {
		m_description = description;
	}

	public void setChildTypeIndex(int structIndex) {
		m_childTypeIndex = structIndex;
	}
	
	public int getChildType() {
		return m_childTypeIndex;
	}

	public int getIdentifier() {
		return m_identifier;
	}

	public String getDescription() {
		return m_description;
	}

	public IEventParserHook getEventParserHook()
	{
		return m_syntheticHook;
	}
	
	public void setEventParserHook(IEventParserHook hook) {
		m_syntheticHook = hook;
	}

	public void setHidden(boolean hidden) {
		m_hidden = hidden;
	}
	
	public boolean isHidden() {
		return m_hidden;
	}

}
