/*
 * Stores a producer's URI, name, description and its list of event type descriptors in a Setting
 * tagged "producer", registered with PersistenceToolkit through a fetcher. getEventTypes and
 * getEventTypeDesciptors both read the same "eventTypes" child. lookupEventType adds an in-memory
 * map from identifier to descriptor. That map is a plain field outside the Setting.
 */
package com.lansatra.mc.dtrace.events.code;

import com.lansatra.mc.common.persistence.ISettingFetcher;
import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.common.persistence.Setting;
import com.lansatra.mc.common.persistence.Type;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ProducerDescriptor {

	private static final String URI = "uri";
	private static final String NAME = "name";
	private static final String DESCRIPTION = "description";
	private static final String EVENT_TYPES = "eventTypes";

	static {
		PersistenceToolkit.registerFetcher(ProducerDescriptor.class, new ISettingFetcher<ProducerDescriptor>() {

			@Override
			public Setting getSetting(ProducerDescriptor producerDescriptor) {
				return producerDescriptor.m_setting;
			}

		});
	}

	private final Setting m_setting = new Setting("producer");

	/**
	 * Identifier-to-descriptor map filled lazily by lookupEventType.
	 */
	private final Map<String, EventTypeDescriptor> m_cache = new HashMap<String, EventTypeDescriptor>();

	public String getURI() {
		return m_setting.getChildObject(URI, String.class);
	}

	public String getDescription() {
		return m_setting.getChildObject(DESCRIPTION, String.class);
	}

	public String getName() {
		return m_setting.getChildObject(NAME, String.class);
	}

	public List<EventTypeDescriptor> getEventTypes() {
		return (List<EventTypeDescriptor>) m_setting.getChildObject(EVENT_TYPES, new Type(List.class, new Type[] { new Type(
				EventTypeDescriptor.class) }));
	}

	public void setURI(String uri) {
		m_setting.setChildObject(URI, uri);
	}

	public void setName(String name) {
		m_setting.setChildObject(NAME, name);
	}

	public void setDescription(String description) {
		m_setting.setChildObject(DESCRIPTION, description);
	}
	
	public List<EventTypeDescriptor> getEventTypeDesciptors() {
		return (List<EventTypeDescriptor>) m_setting.getChildObject(EVENT_TYPES, new Type(List.class, new Type[] { new Type(
				EventTypeDescriptor.class) }));

	}

	/**
	 * A cache hit returns directly. A miss rescans the whole list, rebuilding every entry, so
	 * types added since the last scan are found. An identifier still absent returns null and
	 * rescans on each call. When two types share an identifier the later one in the list wins: an
	 * event declared as Recording replaces MetadataBuilder's built-in Recording type here.
	 */
	public EventTypeDescriptor lookupEventType(String identifier) {
		EventTypeDescriptor etd = m_cache.get(identifier);
		if (etd == null) {
			for (EventTypeDescriptor e : getEventTypeDesciptors()) {
				m_cache.put(e.getIdentifier(), e);
			}
			return m_cache.get(identifier);
		}
		return etd;
	}


}
