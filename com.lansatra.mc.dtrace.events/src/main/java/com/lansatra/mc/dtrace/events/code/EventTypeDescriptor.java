/*
 * Describes one event type as named child objects of a persisted setting, including its field
 * descriptors, display color and begin and end tokens. A static block lets the persistence toolkit
 * reach that setting. Fields are found by a linear scan on their identifier.
 */
package com.lansatra.mc.dtrace.events.code;

import com.lansatra.mc.common.persistence.ISettingFetcher;
import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.common.persistence.Setting;
import com.lansatra.mc.common.persistence.Type;

import java.util.List;

public final class EventTypeDescriptor {
	private static final String NAME = "name";
	private static final String DESCRIPTION = "description";
	private static final String PATH = "path";
	private static final String COLOR = "color";
	private static final String FIELDS = "fields";
	private static final String KEY = "key";
	private static final String HIDDEN = "hidden";
	private static final String BEGIN_TOKEN = "beginToken";
	private static final String END_TOKEN = "endToken";
	private static final String IDENTIFIER = "identifier";
	private final Setting m_setting = new Setting("eventType");

	static {
		PersistenceToolkit.registerFetcher(EventTypeDescriptor.class, new ISettingFetcher<EventTypeDescriptor>() {
			public Setting getSetting(EventTypeDescriptor eventTypeDescriptor) {
				return eventTypeDescriptor.m_setting;
			}
		});
	}

	public String getPath() {
		return m_setting.getChildObject(PATH, String.class);
	}

	public void setPath(String path) {
		m_setting.setChildObject(PATH, path);
	}

	public boolean isHidden() {
		// Unboxes the stored Boolean, so the hidden child has to be present.
		return m_setting.getChildObject(HIDDEN, Boolean.class);
	}

	public void setHidden(boolean hidden) {
		m_setting.setChildObject(HIDDEN, hidden);
	}

	public String getDescription() {
		return m_setting.getChildObject(DESCRIPTION, String.class);
	}

	public String getName() {
		return m_setting.getChildObject(NAME, String.class);
	}

	public void setName(String name) {
		m_setting.setChildObject(NAME, name);
	}

	public void setDescription(String description) {
		m_setting.setChildObject(DESCRIPTION, description);
	}

	public List<FieldDescriptor> getFields() {
		// Reads through a generic Type of List of FieldDescriptor so the persistence layer can
		// rebuild the elements; the cast is unchecked.
		return (List<FieldDescriptor>) m_setting.getChildObject(FIELDS, new Type(List.class, new Type(FieldDescriptor.class)));
	}

	public void setColor(MCColor color) {
		m_setting.setChildObject(COLOR, color);
	}

	public MCColor getColor() {
		return m_setting.getChildObject(COLOR, MCColor.class);
	}

	public String getKey() {
		return m_setting.getChildObject(KEY, String.class);
	}

	public String getIdentifier() {
		return m_setting.getChildObject(IDENTIFIER, String.class);
	}

	/**
	 * Writes the same value under both the key and the identifier children, so getKey and
	 * getIdentifier both return it afterward.
	 */
	public void setIdentifier(String key) {
		m_setting.setChildObject(KEY, key);
		m_setting.setChildObject(IDENTIFIER, key);
	}

	/**
	 * Returns the first field whose identifier equals the given one, or null if none does; if
	 * identifiers repeat, the later fields are never returned here.
	 */
	public FieldDescriptor getField(String identifier) {
		for (FieldDescriptor field : getFields()) {
			if (field.getIdentifier().equals(identifier)) {
				return field;
			}
		}
		return null;
	}

	public String getBeginToken() {
		return m_setting.getChildObject(BEGIN_TOKEN, String.class);
	}

	public String getEndToken() {
		return m_setting.getChildObject(END_TOKEN, String.class);
	}
}
