/*
 * Describes a DTrace value type by a string key held in a persistence Setting, with an optional
 * list of child types for composites. Equality and hashing use only the key. The static constants
 * cover the primitive kinds. A fetcher registered in a static block lets PersistenceToolkit reach
 * each instance's Setting.
 */
package com.lansatra.mc.dtrace.ui.parser.text;

import com.lansatra.mc.common.persistence.ISettingFetcher;
import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.common.persistence.Setting;
import com.lansatra.mc.common.persistence.Type;

import java.util.Arrays;
import java.util.List;

/**
 * DTrace data types. Each type is associated with a name, this is the key for
 * comparison.
 */
public final class Datatype {

    public static final Datatype INTEGER;
    public static final Datatype BOOLEAN;
    public static final Datatype STRING;
    public static final Datatype FLOAT;
    public static final Datatype SYMBOL;
    public static final Datatype LONG;
    public static final Datatype SHORT;
    public static final Datatype DOUBLE;

    private static final String DATA_TYPES = "dataTypes";
    private static final String NAME = "name";

    static {
	INTEGER = new Datatype("int");
	BOOLEAN = new Datatype("boolean");
	STRING = new Datatype("string");
	FLOAT = new Datatype("float");
	SYMBOL = new Datatype("symbol");
	LONG = new Datatype("long");
	SHORT = new Datatype("short");
	DOUBLE = new Datatype("double");
    }

    // FIXME: why are we allocating a Setting here? Can be implemented more efficiently.

    static {
	// The fetcher returns the instance's own Setting, so persisting a Datatype saves the key and
	// children stored there.
	PersistenceToolkit.registerFetcher(Datatype.class,
		new ISettingFetcher<Datatype>() {

		    @Override
		    public Setting getSetting(Datatype valueDescriptor) {
			return valueDescriptor.m_setting;
		    }
		});
    }
    /**
     * Holds both the name key and the child list, and every getter and setter goes through it.
     */
    private final Setting m_setting = new Setting("dataType");

    /**
     * Yields the key "composite" with no children, so isComposite returns false for it.
     */
    public Datatype() {
	setKey("composite");
    }

    public Datatype(String key, Datatype ... children) {
	getChildren().addAll(Arrays.asList(children));
	setKey(key);
    }

    public static Datatype createComposite(Datatype ... children) {
	return new Datatype("composite", children);
    }

    public boolean isString() {
	// SYMBOL counts as a string here.
	if (equals(STRING) || equals(SYMBOL)) {
	    return true;
	}
	return false;
    }

    public boolean isInteger() {
	return equals(INTEGER);
    }

    public boolean isComposite() {
	// Composite status comes from the children, not the key, so createComposite() with no
	// arguments is not composite.
	return !getChildren().isEmpty();
    }

    private void setKey(String key) {
	m_setting.setChildObject(NAME, key);
    }

    public List<Datatype> getChildren() {
	return m_setting.getChildObject(DATA_TYPES, new Type(List.class,
		new Type(Datatype.class)));
    }

    public String getKey() {
	return m_setting.getChildObject(NAME, String.class);
    }

    public boolean isNumeric() {
	// SHORT counts as numeric, but STRING, SYMBOL and BOOLEAN do not.
	if (equals(SHORT) || equals(INTEGER) || equals(LONG) || equals(FLOAT)
		|| equals(DOUBLE)) {
	    return true;
	}
	return false;
    }

    @Override
    public int hashCode() {
	return getKey().hashCode();
    }

    @Override
    public boolean equals(Object o) {
	if (o instanceof Datatype) {
	    // Instances with the same key are equal even when their child lists differ.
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

    public boolean isShort() {
	return equals(SHORT);
    }

    public boolean isLong() {
	return equals(LONG);
    }
}
