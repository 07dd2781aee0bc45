package com.lansatra.mc.rjmx.flr;

/**
 * Describes an option of a recording or of an event type: its key, the kind of content (which
 * picks the converter of text values), the value type, and its bounds and default.
 */
public final class OptionMetadata implements com.lansatra.mc.rjmx.services.flr.IOptionDescriptor {
	private final String key;
	private final String contentType;
	private final Class type;
	private final String description;
	private final Object minimum;
	private final Object maximum;
	private final Object defaultValue;

	public OptionMetadata(String key, String contentType, Class type, String description, Object minimum,
			Object maximum, Object defaultValue) {
		this.key = key;
		this.contentType = contentType;
		this.type = type;
		this.description = description;
		this.minimum = minimum;
		this.maximum = maximum;
		this.defaultValue = defaultValue;
	}

	public String getKey() {
		return key;
	}

	public String getContentType() {
		return contentType;
	}

	public Class getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	public Object getMinimum() {
		return minimum;
	}

	public Object getMaximum() {
		return maximum;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public String toString() {
		return "OptionMetadata [key=" + key + ", type=" + (type == null ? null : type.getName()) + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
