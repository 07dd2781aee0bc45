/*
 * Holds a persistable parameter whose state lives entirely in one Setting tagged "parameter". The
 * static block registers a fetcher so PersistenceToolkit can reach that Setting. It keeps name,
 * identifier, type and a "value" child, plus a separate "properties" list of key/value Property
 * objects. getValue and getProperty search that list, while getLastValue reads the single "value"
 * child.
 */
package com.lansatra.mc.dtrace.events.code;

import com.lansatra.mc.common.persistence.ISettingFetcher;
import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.common.persistence.Setting;
import com.lansatra.mc.common.persistence.Type;

import java.util.List;

public final class Parameter {

	private static final String NAME = "name";
	private static final String IDENTIFIER = "identifier";
	private static final String TYPE = "type";
	public static final String VALUE = "value";

	static {
		// The fetcher hands PersistenceToolkit the instance's m_setting, which is how the list and
		// child values below get persisted.
		PersistenceToolkit.registerFetcher(Parameter.class, new ISettingFetcher<Parameter>() {

			@Override
			public Setting getSetting(Parameter c) {
				return c.m_setting;
			}

		});
	}

	protected Setting m_setting = new Setting("parameter");

	public List<Property> getProperties() {
		return (List<Property>) m_setting.getChildObject("properties", new Type(List.class, new Type[] {new Type(Property.class)}));
	}

	/**
	 * Updates the first property whose key matches, or appends a new one with this key and value.
	 */
	public void setProperty(String key, String value ) {
		Property property = getProperty(key);
		if (property == null) {
			property = new Property();
			property.setKey(key);
			property.setValue(value);
			getProperties().add(property);
		}
		property.setValue(value);
	}
	
	/**
	 * Returns null both when no property has the key and when the matching property holds no
	 * value.
	 */
	public String getValue(String key) {
		Property p = getProperty(key);
		if (p != null) {
			return p.getValue();
		} else {
			return null;
		}
	}
	
	/**
	 * Linear scan returning the first match. key must be non-null because key.equals is called on
	 * it.
	 */
	public Property getProperty(String key) {
		for (Property p : getProperties()) {
			if (key.equals(p.getKey())) {
				return p;
			}
		}
		return null;
	}

	
	public void setName(String name) {
		m_setting.setChildObject(NAME, name);
	}

	public String getName() {
		return m_setting.getChildObject(NAME, String.class);
	}

	public void setidentifier(String identifier) {
		m_setting.setChildObject(IDENTIFIER, identifier);
	}

	public String getidentifier() {
		return m_setting.getChildObject(IDENTIFIER, String.class);
	}

	public void setType(String type) {
		m_setting.setChildObject(TYPE, type);
	}

	public String getType() {
		return m_setting.getChildObject(TYPE, String.class);
	}
	

	/**
	 * Reads the "value" child of the parameter itself, not an entry in the properties list.
	 */
	public String getLastValue() {
		return m_setting.getChildObject(VALUE, String.class);
	}
	
	public void setLastValue(String value) {
		m_setting.setChildObject(VALUE, value);
	}



}
