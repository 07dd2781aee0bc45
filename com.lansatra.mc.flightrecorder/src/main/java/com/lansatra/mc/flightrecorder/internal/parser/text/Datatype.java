/*
 * Describes the type of a value column as a key stored in a persistence Setting, with an optional
 * list of child types for composite values. The static constants cover the simple keys, and
 * ParserFactory branches on them to pick a parser. Identity is the key alone: equals and hashCode
 * compare only getKey(), so children never take part.
 */
package com.lansatra.mc.flightrecorder.internal.parser.text;

import com.lansatra.mc.common.persistence.ISettingFetcher;
import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.common.persistence.Setting;
import com.lansatra.mc.common.persistence.Type;

import java.util.Arrays;
import java.util.List;

public final class Datatype {

	private static final String DATA_TYPES = "dataTypes";
	private final static String NAME = "name";

	public static Datatype INTEGER = new Datatype("int");
	public static Datatype BOOLEAN = new Datatype("boolean");
	public static Datatype STRING = new Datatype("string");
	public static Datatype FLOAT = new Datatype("float");
	public static Datatype SYMBOL = new Datatype("symbol");
	public static Datatype LONG = new Datatype("long");
	public static Datatype SHORT = new Datatype("short");
	public static Datatype DOUBLE = new Datatype("double");

	static {
		// Tells PersistenceToolkit how to obtain the Setting behind a Datatype; it runs once when
		// the class is loaded.
		PersistenceToolkit.registerFetcher(Datatype.class, new ISettingFetcher<Datatype>() {
			public Setting getSetting(Datatype valueDescriptor) {
				return valueDescriptor.m_setting;
			}
		});
	}

	private Setting m_setting;

	public Datatype() {
		m_setting = new Setting("dataType");
		setKey("composite");
	}

	public Datatype(String key, Datatype... children) {
		m_setting = new Setting("dataType");
		// Children and key live in m_setting rather than in fields, so every getter reads them
		// back from the Setting.
		getChildren().addAll(Arrays.asList(children));
		setKey(key);
	}

	public static Datatype createComposite(Datatype... children) {
		return new Datatype("composite", children);
	}

	public boolean isString() {
		return equals(STRING) || equals(SYMBOL);
	}

	public boolean isInteger() {
		return equals(INTEGER);
	}

	public boolean isShort() {
		return equals(SHORT);
	}

	public boolean isComposite() {
		// Decided by the child list alone, not by the key "composite".
		return !getChildren().isEmpty();
	}

	private void setKey(String key) {
		m_setting.setChildObject(NAME, key);
	}

	public List<Datatype> getChildren() {
		return m_setting.getChildObject(DATA_TYPES, new Type(List.class, new Type(Datatype.class)));
	}

	public String getKey() {
		return m_setting.getChildObject(NAME, String.class);
	}

	public boolean isNumeric() {
		return equals(SHORT) || equals(INTEGER) || equals(LONG) || equals(FLOAT) || equals(SYMBOL);
	}

	@Override
	public int hashCode() {
		return getKey().hashCode();
	}

	@Override
	public boolean equals(Object o) {
		// Two composites with different children are equal here because only keys are compared; a
		// null or non-Datatype argument gives false.
		if (o instanceof Datatype) {
			return ((Datatype) o).getKey().equals(getKey());
		}
		return false;
	}

	@Override
	public String toString() {
		return getKey();
	}

	public boolean isBoolean() {
		return equals(BOOLEAN);
	}

	public boolean isLong() {
		return equals(LONG);
	}
}
