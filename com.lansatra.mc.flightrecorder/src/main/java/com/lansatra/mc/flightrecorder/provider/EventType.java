package com.lansatra.mc.flightrecorder.provider;

import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IField;
import com.lansatra.mc.flightrecorder.spi.IProducer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Provider implementation of {@link IEventType}. Every type starts with the fields "(startTime)",
 * "(endTime)" and "(duration)".
 */
public final class EventType implements IEventType {
	private final Producer m_producer;
	private final Integer m_id;
	private String m_name = ""; //$NON-NLS-1$
	private String m_description = ""; //$NON-NLS-1$
	private String m_path = ""; //$NON-NLS-1$
	private Color m_color = Color.GRAY;
	private boolean m_hasStartTime;
	private Integer m_threadValueIndex;
	/**
	 * Fields by identifier, in the order they were added. A field added under an identifier already
	 * present replaces the earlier one.
	 */
	private final Map<String, IField> m_fields = new LinkedHashMap<String, IField>();
	private final List<EventStorage> m_storages = new ArrayList<EventStorage>();

	public EventType(Producer producer, int id) {
		m_producer = producer;
		m_id = id;
		addField(new StartTimeField(this));
		addField(new EndTimeField(this));
		addField(new DurationField(this));
	}

	public IProducer getProducer() {
		return m_producer;
	}

	public Integer getId() {
		return m_id;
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

	public String getPath() {
		return m_path;
	}

	public void setPath(String path) {
		m_path = path;
	}

	public Color getColor() {
		return m_color;
	}

	public void setColor(Color color) {
		m_color = color;
	}

	/**
	 * @return whether the events carry their own start time; otherwise they start when they end
	 */
	public boolean hasStartTime() {
		return m_hasStartTime;
	}

	public void setHasStartTime(boolean hasStartTime) {
		m_hasStartTime = hasStartTime;
	}

	/**
	 * @return the index of the event thread among the event values, or null if the events have none
	 */
	public Integer getThreadValueIndex() {
		return m_threadValueIndex;
	}

	public void setThreadValueIndex(int threadValueIndex) {
		m_threadValueIndex = threadValueIndex;
	}

	public void addField(IField field) {
		m_fields.put(field.getIdentifier(), field);
	}

	public IField getField(String identifier) {
		return m_fields.get(identifier);
	}

	public Collection<IField> getFields() {
		return Collections.unmodifiableCollection(new ArrayList<IField>(m_fields.values()));
	}

	public void addEventStorage(EventStorage storage) {
		m_storages.add(storage);
	}

	public List<EventStorage> getStorages() {
		return m_storages;
	}

	@Override
	public String toString() {
		return m_path;
	}
}
