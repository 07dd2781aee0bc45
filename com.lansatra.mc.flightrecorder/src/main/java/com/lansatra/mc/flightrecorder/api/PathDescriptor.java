/*
 * Keeps a path identifier, a localized display name and an RGB color as child values of one
 * persistence Setting. A static registration lets PersistenceToolkit get that Setting from any
 * instance. Setters write children by key, getters read them back, and a java.awt.Color is built
 * from the three channels on demand.
 */
package com.lansatra.mc.flightrecorder.api;

import com.lansatra.mc.common.persistence.ISettingFetcher;
import com.lansatra.mc.common.persistence.LocalizedString;
import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.common.persistence.Setting;

import java.awt.Color;

public final class PathDescriptor {
	
	private static final String GREEN = "green";
	private static final String RED = "red";
	private static final String BLUE = "blue";
	private static final String NAME = "name";
	private static final String PATH = "path";
	
	static {
		// Runs once, when the class is initialized, so the fetcher is registered before any
		// instance exists.
		PersistenceToolkit.registerFetcher(PathDescriptor.class, new ISettingFetcher<PathDescriptor>() {
			public Setting getSetting(PathDescriptor pathSegment) {
				return pathSegment.m_setting;
			}
		});
	}
	
	/**
	 * All values live as children of this Setting; the color cache is not persisted.
	 */
	private Setting m_setting;
	private Color m_colorCache;
	 
	public PathDescriptor() {
		m_setting = new Setting("pathDescriptor");
	}
	
	public void setBlue(int colorValue) {
		m_setting.setChildObject(BLUE, colorValue);
	}
	
	public void setGreen(int colorValue) {
		m_setting.setChildObject(GREEN, colorValue);
	}
	
	public void setRed(int colorValue) {
		m_setting.setChildObject(RED, colorValue);
	}
	
	public void setIdentifier(String identifier) {
		m_setting.setChildObject(PATH, identifier);
	}
	
	public String getName() {
		return m_setting.getChildObject(NAME, LocalizedString.class).getText();
	}
	
	public String getPath() {
		return m_setting.getChildObject(PATH, String.class);
	}
		
	public int getRed() {
		return m_setting.getChildObject(RED, Integer.class);
	}
	
	public int getBlue() {
		return m_setting.getChildObject(BLUE, Integer.class);
	}
	
	public int getGreen() {
		return m_setting.getChildObject(GREEN, Integer.class);
	}
		
	/**
	 * Equality and hash use the path only, so descriptors with different names or colors are equal
	 * when paths match.
	 */
	public int hashCode() {
		return getPath().hashCode();
	}
	
	public boolean equals(Object o) {
		if (o == this) return true;
		if (o instanceof PathDescriptor) {
			return getPath().equals(((PathDescriptor)o).getPath());
		}
		return false;
	}
	
	/**
	 * The given Color object itself is cached, so getColor returns it with its alpha, while only
	 * red, green and blue are persisted.
	 */
	public void setColor(Color color) {
		m_colorCache = color;
		setBlue(color.getBlue());
		setRed(color.getRed());
		setGreen(color.getGreen());
	}
	
	/**
	 * The cache is filled on first read and is not cleared by setRed, setGreen or setBlue.
	 */
	public Color getColor() {
		if (m_colorCache == null) { 
			// Red 255, green 128 and blue 0 give an opaque Color; Color rejects any channel
			// outside 0 to 255 with IllegalArgumentException.
			m_colorCache = new Color(getRed(), getGreen(), getBlue());
		}
		return m_colorCache;
	}

	public void setName(String name) {
		// Changes the text of the LocalizedString child already under NAME instead of storing a
		// new child.
		m_setting.getChildObject(NAME, LocalizedString.class).setText(name);
	}
	
	public String toString() {
		// Each line ends with a newline, and the color part uses Color's own toString.
		String toString = "";
		toString += "Path: " + getPath() + "\n";
		toString += "Name: " + getName() + "\n";
		toString += "Color: " + getColor() + "\n";
		return toString;
	}

}
