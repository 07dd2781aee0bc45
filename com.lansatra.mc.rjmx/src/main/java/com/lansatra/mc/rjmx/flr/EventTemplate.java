/*
 * Holds a named, described set of event type settings; toString prints only the name and how many
 * settings there are.
 */
package com.lansatra.mc.rjmx.flr;

public class EventTemplate {
	private final String name;
	private final String description;
	private final EventTypeSetting[] settings;
	
	public EventTemplate(String name, String description, EventTypeSetting[] settings) {
		this.name = name;
		this.settings = settings;
		this.description = description;
	}
	
	public String getName() {
		return name;
	}
	
	public EventTypeSetting[] getSettings() {
		return settings;
	}
	
	public String getDescription() {
		return description;
	}
	
	@Override
	public String toString() {
		// Needs non-null settings; a template named Profile with three settings prints
		// EventTemplate [name=Profile, settings=[3]].
		return new StringBuffer("EventTemplate [name=").append(getName()) //$NON-NLS-1$
			.append(", settings=["). append(getSettings().length) //$NON-NLS-1$
			.append("]]").toString(); //$NON-NLS-1$
	}
}
