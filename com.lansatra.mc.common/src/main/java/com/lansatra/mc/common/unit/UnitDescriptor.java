/*
 * Keeps a unit choice and its options as children of one persistent Setting named "unit", so the
 * persistence toolkit can save and restore them. A static block registers a fetcher that lets that
 * toolkit reach the Setting. A display unit is stored as two identifiers, its content type and
 * itself, and is rebuilt by resolving the type first.
 */
package com.lansatra.mc.common.unit;

import com.lansatra.mc.common.persistence.ISettingFetcher;
import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.common.persistence.Setting;

public final class UnitDescriptor {
	public static final String NAME = "unit";
	public static final String DISPLAY_UNIT = "displayUnit";
	public static final String CONTENT_TYPE = "contentType";
	public static final String DERIVATIVE = "derivative";

	/**
	 * Holds all the state; every accessor reads or writes its children.
	 */
	private final Setting m_setting = new Setting(NAME);

	static {
		PersistenceToolkit.registerFetcher(UnitDescriptor.class, new ISettingFetcher<UnitDescriptor>() {
			public Setting getSetting(UnitDescriptor unit) {
				return unit.m_setting;
			}
		});
	}

	public UnitDescriptor() {
		// Starts at the "auto" display unit, so both identifier children exist before any read.
		setDisplayUnit(UnitLookup.UNKNOWN.getDisplayUnit("auto"));
	}

	public void setDisplayUnit(DisplayUnit<?> displayUnit) {
		ContentType<?> type = displayUnit.getContentType();
		// The content type is saved because display unit identifiers are resolved within their
		// type.
		m_setting.setChildObject(CONTENT_TYPE, type.getIdentifier());
		m_setting.setChildObject(DISPLAY_UNIT, displayUnit.getIdentifier());
	}

	public IUnit<?> getUnit() {
		// The stored display unit, looked up within the stored content type, is the unit.
		return getDisplayUnit();
	}

	public DisplayUnit<?> getDisplayUnit() {
		// Resolves in two steps: content type from its identifier, then the display unit inside
		// it.
		ContentType<?> type = UnitLookup.getContentType(m_setting.getChildObject(CONTENT_TYPE, String.class));
		return type.getDisplayUnit(m_setting.getChildObject(DISPLAY_UNIT, String.class));
	}

	public void setProperty(String key, String value) {
		m_setting.setChildObject(key, value);
	}

	public String getProperty(String key, String value) {
		return m_setting.getChildObject(key, String.class);
	}

	public boolean getDerivative() {
		return m_setting.getChildObject(DERIVATIVE, Boolean.class);
	}

	public void setDerivative(boolean useDerivative) {
		m_setting.setChildObject(DERIVATIVE, useDerivative);
	}
}
