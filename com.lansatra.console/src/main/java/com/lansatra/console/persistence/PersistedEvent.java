/*
 * Event read back from a log file, holding its attribute name, timestamp and value, which may be
 * null.
 */
package com.lansatra.console.persistence;

import com.lansatra.console.attribute.AttributeEvent;
import com.lansatra.console.attribute.AttributeName;

public class PersistedEvent extends AttributeEvent{
	private AttributeName attributeName;
	
	public PersistedEvent(AttributeName name, long timestamp, Object value) {
		// Null goes to the superclass, so the name is kept here instead.
		super(null, timestamp, value);
		this.attributeName = name;
	}
	
	public AttributeName getAttributeName() {
		return this.attributeName;
	}
}
