/*
 * Tree node holding string properties, named child nodes and a cache of live objects built from
 * children. Typed reads parse properties on demand, while object reads build an instance through
 * PersistenceToolkit, splice its setting into the child list and cache it under the key. Writes
 * store primitives as strings and move an object's setting data into a named child. injectSetting
 * makes two nodes share one property map, child list and cache, which is how an object's own
 * setting and the tree's child become the same data.
 */
package com.lansatra.mc.common.persistence;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("all")
public class Setting {

	/**
	 * Insertion-ordered, so properties keep the order in which they were first set.
	 */
	private Map<String, String> m_properties = new LinkedHashMap<String, String>();
	private List<Setting> m_children = new ArrayList<Setting>();
	/**
	 * Maps a key to the object last built or set for it; getChildObject returns a hit here without
	 * looking at properties or children.
	 */
	private Map<String, Object> m_cache = new HashMap<String, Object>();
	private Setting m_parent;
	private String m_name;
	private Setting m_source;

	Setting() {
		m_parent = null;
	}

	public Setting(String name) {
		this(null, name);
	}

	Setting(Setting parent, String name) {
		m_name = name;
		m_parent = parent;
	}
	
	public final void removeChild(Setting child) {
		m_children.remove(child);
	}

	public final String getName() {
		return m_name;
	}

	public <T> T getChildObject(String key, Class<T> clazz) {
		Object object = m_cache.get(key);
		if (object != null) {
			return (T) object;
		} else if (clazz == String.class) {
			return (T) getStringProperty(key);
		} else if (clazz == Integer.class) {
			return (T) (Integer) getIntProperty(key);
		} else if (clazz == Long.class) {
			return (T) (Long) getLongProperty(key);
		} else if (clazz == Float.class) {
			return (T) (Float) getFloatProperty(key);
		} else if (clazz == Double.class) {
			return (T) (Double) getDoubleProperty(key);
		} else if (clazz == Boolean.class) {
			return (T) (Boolean) getBooleanProperty(key);
		} else {
			// Any other class is treated as a nested object with its own registered setting.
			return (T) childCreate(key, new Type(clazz));
		}
	}

	public <T> T getChildObject(String key, Type type) {
		Object object = m_cache.get(key);
		if (object == null) {
			return (T) childCreate(key, type);
		}
		return (T) object;
	}

	private Object childCreate(String key, Type type) {
		Object object;
		if (hasChildSetting(key)) {
			Setting childSetting = getChild(key);
			// The setting name is used to identify the existing child setting
			int index = m_children.indexOf(childSetting);
			// The new object's setting takes over the old child's name, properties and children,
			// then replaces it at the same index, so the order of children and their serialized
			// position stay unchanged.
			object = PersistenceToolkit.create(type);
			Setting newSetting = PersistenceToolkit.getSetting(object);
			injectSetting(childSetting, newSetting);
			newSetting.m_parent = this;
			m_children.add(index, newSetting);
			m_children.remove(index + 1); // Remove old setting
			m_cache.put(key, object);
		} else {
			object = PersistenceToolkit.create(type);
			Setting setting = PersistenceToolkit.getSetting(object);
			setting.setName(key);
			addChild(setting);
			m_cache.put(key, object);
		}
		return object;
	}

	/**
	 * Never returns null: a missing name adds an empty child with that name as a side effect; use
	 * getChildSetting or hasChildSetting to test without creating one.
	 */
	public final Setting getChild(String name) {
		Setting setting = getChildSetting(name);
		if (setting == null) {
			return createChild(name);
		}
		return setting;
	}

	public final Setting getChildSetting(String name) {
		for (Iterator iterator = m_children.iterator(); iterator.hasNext();) {
			Setting setting = (Setting) iterator.next();
			// Returns the first match in list order; a null name throws NullPointerException, and
			// children with null names never match.
			if (name.equals(setting.getName())) {
				return setting;
			}
		}
		return null;
	}

	@Override
	public final String toString() {
		StringWriter sw = new StringWriter();
		try {
			PersistenceToolkit.prettyPrintShallow(sw, this, true);
		} catch (IOException e) {
			// This should not be possible. A StringWriter should not throw an
			// IOException
			throw new RuntimeException(e);
		}
		return sw.toString();
	}

	public void setChildObject(String key, Object value) {
		// A null value removes the key everywhere: child setting, property and cached object.
		if (value == null) {
			removeChild(key);
		} else if (value instanceof Boolean) {
			setProperty(key, ((Boolean) value).booleanValue());
		} else if (value instanceof String) {
			setProperty(key, (String) value);
		} else if (value instanceof Integer) {
			setProperty(key, ((Integer) value).intValue());
		} else if (value instanceof Long) {
			setProperty(key, ((Long) value).longValue());
		} else if (value instanceof Double) {
			setProperty(key, ((Double) value).doubleValue());
		} else if (value instanceof Float) {
			setProperty(key, ((Float) value).floatValue());
		} else {
			// The child is created if absent and then shares the value's own setting data, so
			// later changes to the value show up in this tree; its name is then forced back to the
			// key.
			Setting source = PersistenceToolkit.getSetting(value);
			Setting destination = getChild(key);
			injectSetting(source, destination);
			destination.setName(key);
			m_cache.put(key, value);
		}
	}

	final void setName(String name) {
		m_name = name;
	}

	final void addChild(Setting child) {
		// Also reparents the child; it is not removed from any previous parent's list.
		m_children.add(child);
		child.m_parent = this;
	}

	void addChild(int index, Setting setting) {
		m_children.add(index, setting);
		setting.m_parent = this;
	}

	final void clear() {
		// Name, parent and source stay as they are.
		m_children.clear();
		m_properties.clear();
		m_cache.clear();
	}

	public final List<Setting> getChildren() {
		return m_children;
	}

	final Setting createChild(String name) {
		Setting child = new Setting(this, name);
		addChild(child);
		return child;
	}

	private final void setProperty(String key, String value) {
		m_properties.put(key, value);
	}

	@SuppressWarnings("unused")
	final Setting getParent() {
		return m_parent;
	}

	public final Map<String, String> getProperties() {
		return m_properties;
	}
	
	private void setProperty(String key, int value) {
		m_properties.put(key, Integer.toString(value));
	}

	private void setProperty(String key, float value) {
		m_properties.put(key, Float.toString(value));
	}

	private void setProperty(String key, long value) {
		m_properties.put(key, Long.toString(value));
	}

	private void setProperty(String key, double value) {
		m_properties.put(key, Double.toString(value));
	}

	private float getFloatProperty(String key) {
		String value = m_properties.get(key);
		if (value == null) {
			return 0f;
		}
		return Float.parseFloat(value);
	}

	private int getIntProperty(String key) {
		String value = m_properties.get(key);
		if (value == null) {
			return 0;
		}
		return Integer.parseInt(value);
	}

	private double getDoubleProperty(String key) {
		String value = m_properties.get(key);
		if (value == null) {
			return 0;
		}
		return Double.parseDouble(value);
	}

	private String getStringProperty(String key) {
		String prop = m_properties.get(key);
		return prop == null ? "" : prop;
	}

	private long getLongProperty(String key) {
		String value = m_properties.get(key);
		if (value == null) {
			return 0;
		}
		return Long.parseLong(value);
	}

	private boolean getBooleanProperty(String key) {
		String value = m_properties.get(key);
		if (value == null) {
			return false;
		}
		return Boolean.parseBoolean(value);
	}

	static void injectSetting(Setting source, Setting destintaion) {
		// Copies the internal state directly instead of going through the
		// PersistenceToolkit.
		destintaion.m_name = source.m_name;
		// The parent link is not copied, so callers set it themselves, as childCreate does.
		destintaion.m_properties = source.m_properties;
		destintaion.m_source = source.m_source;
		destintaion.m_cache = source.m_cache;
		destintaion.m_children = source.m_children;
	}

	private void setProperty(String key, boolean value) {
		m_properties.put(key, Boolean.toString(value));
	}

	@SuppressWarnings("unused")
	void removeChild(String key) {
		m_children.remove(getChildSetting(key));
		m_properties.remove(key);
		m_cache.remove(key);
	}

	boolean hasChildSetting(String name) {
		if (getChildSetting(name) != null) {
			return true;
		}
		return false;
	}

	void setSource(Setting source) {
		m_source = source;
	}

	Setting getSource() {
		return m_source;
	}

	@SuppressWarnings("unused")
	void removeChild(int index) {
		m_children.remove(index);
	}

	void setChild(int index, Setting setting) {
		m_children.set(index, setting);
		setting.m_parent = this;
	}

	@SuppressWarnings("unused")
	Setting getRoot() {
		// Walks parent links upward; a node whose parent is null is its own root.
		if (getParent() != null) {
			return getParent().getRoot();
		}
		return this;
	}

	@SuppressWarnings("unused")
	public boolean hasChild(String key) {
		// True for a key that is either a property or a child setting; a cached object alone does
		// not count.
		if (m_properties.containsKey(key)) {
			return true;
		}
		return hasChildSetting(key);
	}
}
