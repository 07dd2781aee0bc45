/*
 * Describes one field as a set of named properties, all held as children of a Setting tagged
 * "field". Each getter reads and each setter writes one child under the string keys below. The
 * static block registers a fetcher so PersistenceToolkit can obtain the Setting of a
 * FieldDescriptor, which is its persisted form.
 */
package com.lansatra.mc.dtrace.events.code;

import com.lansatra.mc.common.persistence.ISettingFetcher;
import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.common.persistence.Setting;

/**
 * Persisted field description; the begin and end flags record whether BEGIN or END event
 * statements set this field.
 */
public final class FieldDescriptor {
	/**
	 * These strings are the child names in the persisted form. Renaming one changes where values
	 * are written and read, so settings stored under the old name would no longer be found.
	 */
	private static final String DESCRIPTION = "description";
	private static final String NAME = "name";
	private static final String CONTENT_TYPE = "contentType";
	private static final String IDENTIFIER = "identifier";
	private static final String RELATIONAL_KEY = "relationalKey";
	private static final String DATA_TYPE = "dataType";
	private static final String BEGIN = "begin";
	private static final String END = "end";
	/**
	 * The instance keeps no other state, so the Setting handed out by the fetcher holds every
	 * property.
	 */
	private final Setting m_setting = new Setting("field");

	static {
		// This runs when the class is initialized, so registration is done before the first
		// instance is created.
		PersistenceToolkit.registerFetcher(FieldDescriptor.class, new ISettingFetcher<FieldDescriptor>() {
			public Setting getSetting(FieldDescriptor valueDescriptor) {
				return valueDescriptor.m_setting;
			}
		});
	}

	public String getDescription() {
		return m_setting.getChildObject(DESCRIPTION, String.class);
	}

	public String getName() {
		return m_setting.getChildObject(NAME, String.class);
	}

	public void setDescription(String description) {
		m_setting.setChildObject(DESCRIPTION, description);
	}

	public void setName(String name) {
		m_setting.setChildObject(NAME, name);
	}

	public String getContentType() {
		return m_setting.getChildObject(CONTENT_TYPE, String.class);
	}

	public void setIdentifier(String identifier) {
		m_setting.setChildObject(IDENTIFIER, identifier);
	}

	public String getIdentifier() {
		return m_setting.getChildObject(IDENTIFIER, String.class);
	}

	public void setRelationalKey(String key) {
		m_setting.setChildObject(RELATIONAL_KEY, key);
	}

	public String getRelationalKey() {
		return m_setting.getChildObject(RELATIONAL_KEY, String.class);
	}

	public void setContentType(String contentType) {
		m_setting.setChildObject(CONTENT_TYPE, contentType);
	}

	public String getDataType() {
		return m_setting.getChildObject(DATA_TYPE, String.class);
	}

	public void setDataType(String dataType) {
		m_setting.setChildObject(DATA_TYPE, dataType);
	}

	/**
	 * Both flags start false, so isBeginValue and isEndValue always find a stored value to unbox.
	 */
	public FieldDescriptor() {
		setBeginValue(false);
		setEndValue(false);
	}

	/**
	 * Instant means set only by END: begin only, both flags or neither flag all give false.
	 */
	public boolean isInstantValue() {
		return !isBeginValue() && isEndValue();
	}

	public boolean isBeginValue() {
		return m_setting.getChildObject(BEGIN, Boolean.class);
	}

	public boolean isEndValue() {
		return m_setting.getChildObject(END, Boolean.class);
	}

	public void setBeginValue(boolean beginValue) {
		// The boolean is autoboxed to a Boolean, which matches the Boolean.class type that
		// isBeginValue and isEndValue read back.
		m_setting.setChildObject(BEGIN, beginValue);
	}

	public void setEndValue(boolean endValue) {
		m_setting.setChildObject(END, endValue);
	}
}
