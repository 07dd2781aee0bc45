/*
 * Abstract base holding the descriptive metadata of an event-type field, while each subclass
 * supplies getValue to read the value from an event. The identifier and owning event type are
 * fixed at construction. Name, description, field type, content type, path, relational key,
 * visibility, synthetic flag and named boolean properties are mutable and start from defaults.
 * toString returns the identifier.
 */
package com.lansatra.mc.flightrecorder.provider;

import com.lansatra.mc.flightrecorder.spi.FieldType;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IField;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the fields of the provider. Subclasses say how the value is read from an event.
 */
public abstract class Field implements IField {
	private final IEventType m_eventType;
	private final String m_identifier;
	private String m_name;
	private String m_description = ""; //$NON-NLS-1$
	/**
	 * New fields count as OBJECT until a subclass or factory calls setFieldType.
	 */
	private FieldType m_fieldType = FieldType.OBJECT;
	private String m_contentType;
	private String m_path;
	private String m_relationalKey;
	private boolean m_visible = true;
	private boolean m_synthetic;
	/**
	 * Backed by a HashMap, so a property set to null reads back as null, just like one never set.
	 */
	private final Map<String, Boolean> m_properties = new HashMap<String, Boolean>();

	public Field(IEventType type, String identifier) {
		m_eventType = type;
		m_identifier = identifier;
		// The display name starts equal to the identifier until setName replaces it.
		m_name = identifier;
	}

	public abstract Object getValue(IEvent event);

	public IEventType getEventType() {
		return m_eventType;
	}

	public String getIdentifier() {
		return m_identifier;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	public String getDescription() {
		return m_description;
	}

	public void setDescription(String description) {
		m_description = description;
	}

	public FieldType getFieldType() {
		return m_fieldType;
	}

	public void setFieldType(FieldType fieldType) {
		m_fieldType = fieldType;
	}

	public String getContentType() {
		return m_contentType;
	}

	public void setContentType(String contentType) {
		m_contentType = contentType;
	}

	public String getPath() {
		return m_path;
	}

	public void setPath(String path) {
		m_path = path;
	}

	public String getRelationalKey() {
		return m_relationalKey;
	}

	public void setRelationalKey(String relationalKey) {
		m_relationalKey = relationalKey;
	}

	public boolean isVisible() {
		return m_visible;
	}

	public void setVisible(boolean visible) {
		m_visible = visible;
	}

	public boolean isSynthetic() {
		return m_synthetic;
	}

	public void setSynthetic(boolean synthetic) {
		m_synthetic = synthetic;
	}

	/**
	 * @return the property, or null if it was never set
	 */
	public Boolean getProperty(String name) {
		return m_properties.get(name);
	}

	public void setProperty(String name, Boolean value) {
		// Setting the same name again replaces the earlier value.
		m_properties.put(name, value);
	}

	@Override
	public String toString() {
		return m_identifier;
	}
}
