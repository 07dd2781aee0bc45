/*
 * Describes one event type, built from an EventTypeDescriptor: create copies identifier,
 * description, name and path, then attaches the producer and one retriever per attribute from
 * RetrieverFactory. setPath asks the default PathDescriptorRepository for a path descriptor and
 * takes its color and name, so the name read afterwards can differ from the one set.
 * JRockitGlobalRepository appends tracks through addTrack and reads the color for its descriptors,
 * and the transition accessors return fixed values.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model;

import com.lansatra.mc.flightrecorder.api.PathDescriptor;
import com.lansatra.mc.flightrecorder.api.PathDescriptorRepository;
import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IProducer;
import com.lansatra.mc.flightrecorder.spi.IRetriever;
import com.lansatra.mc.flightrecorder.spi.ITrack;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OptimizedEventType implements IEventType {

	private String m_path = "";

	private String m_description = "";

	/**
	 * Stays null until setIdentifier is called.
	 */
	private Integer m_identifier;

	private String m_name = "";

	private Object m_userData;

	private int m_eventCount;

	/**
	 * LinkedHashMap keeps retrievers in insertion order; a retriever whose attribute identifier is
	 * already present replaces the old one and keeps its position.
	 */
	private Map<String, IRetriever> m_retrivers = new LinkedHashMap<String, IRetriever>();

	private IProducer m_producer;

	private ArrayList<ITrack> m_tracks = new ArrayList<ITrack>();

	private Color m_color;

	private int m_bitField;

	public static OptimizedEventType create(IProducer producer, EventTypeDescriptor etd) {
		OptimizedEventType oe = new OptimizedEventType();
		oe.setIdentifier(etd.getIdentifier());
		oe.setDescription(etd.getDescription());
		// setName must come before setPath, which passes the current name to the path descriptor
		// and then overwrites it.
		oe.setName(etd.getName());
		oe.setPath(etd.getPath());
		oe.setProducer(producer);

		for (IRetriever r : RetrieverFactory.createRetrivers(etd, oe)) {
			oe.addRetriever(r);
		}
		return oe;
	}

	public void addRetriever(IRetriever newRetriever) {
		m_retrivers.put(newRetriever.getAttributeIdentifier(), newRetriever);
	}

	public Color getColor() {
		return m_color;
	}

	public String getDescription() {
		return m_description;
	}

	public int getEventCount() {
		return m_eventCount;
	}

	public Integer getId() {
		return m_identifier;
	}

	public void setIdentifier(int identifier) {
		m_identifier = identifier;
	}

	public String getName() {
		return m_name;
	}

	public String getPath() {
		return m_path;
	}

	public IProducer getProducer() {
		return m_producer;
	}

	public void setProducer(IProducer producer) {
		m_producer = producer;
	}

	public IRetriever getRetriever(String identifier) {
		return m_retrivers.get(identifier);
	}

	public Map<String, IRetriever> getRetrivers() {
		return m_retrivers;
	}

	public int getTransitionFromIndex() {
		return 0;
	}

	public String getTransitionFromName() {
		return null;
	}

	public String getTransitionToName() {
		return null;
	}

	public Object getUserData() {
		return m_userData;
	}

	public void setUserData(Object object) {
		m_userData = object;
	}

	public void setName(String name) {
		m_name = name;
	}

	public void setDescription(String description) {
		m_description = description;
	}

	public void setPath(String path) {
		m_path = path;
		// The descriptor's color becomes the "color" property that JRockitGlobalRepository puts on
		// event type descriptors.
		PathDescriptor pd = PathDescriptorRepository.getDefault().createPathDescriptor(path, getName());
		m_color = pd.getColor();
		m_name = pd.getName();
	}

	public void addTrack(JRockitTrack track) {
		m_tracks.add(track);
	}

	/**
	 * Returns the live list, so callers see tracks added later.
	 */
	public List<ITrack> getTracks() {
		return m_tracks;
	}

	public int getBitField() {
		return m_bitField;
	}

	public void setBitField(int i) {
		this.m_bitField = i;
	}

}
