/*
 * Holds one event type read from chunk metadata: a numeric identifier, name, description, path,
 * four flags about what its events carry, and the descriptors of its values. Every field is final
 * and set once by the constructor.
 */
package com.lansatra.mc.flightrecorder.internal.parser.model;

/**
 * An event type as declared in the metadata of a chunk.
 */
public final class EventTypeDescriptor {
	private final int identifier;
	private final String name;
	private final boolean hasStartTime;
	private final boolean hasThread;
	private final boolean canHaveStacktrace;
	private final boolean isRequestable;
	private final ValueDescriptor[] dataStructure;
	private final String description;
	private final String path;

	/**
	 * Arguments are stored as given; the descriptor array is not copied, so whoever built it
	 * shares it with this object.
	 */
	public EventTypeDescriptor(int identifier, String name, boolean hasStartTime, boolean hasThread,
			boolean canHaveStacktrace, boolean isRequestable, ValueDescriptor[] dataStructure, String description,
			String path) {
		this.identifier = identifier;
		this.name = name;
		this.hasStartTime = hasStartTime;
		this.hasThread = hasThread;
		this.canHaveStacktrace = canHaveStacktrace;
		this.isRequestable = isRequestable;
		this.dataStructure = dataStructure;
		this.description = description;
		this.path = path;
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

	public String getPath() {
		return path;
	}

	public boolean hasStartTime() {
		return hasStartTime;
	}

	public boolean hasThread() {
		return hasThread;
	}

	public boolean canHaveStacktrace() {
		return canHaveStacktrace;
	}

	public boolean isRequestable() {
		return isRequestable;
	}

	/**
	 * @return the descriptors of the event values; the array itself, so hooks can replace entries
	 */
	public ValueDescriptor[] getDataStructure() {
		return dataStructure;
	}
}
