package com.lansatra.mc.common.persistence;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Setting objects are a representation of XML configuration data. Setting
 * object can have key values in the form of properties and are organized in a
 * hierarchical order through a tree structure using children.
 */
public class Setting {
	// Properties are organized using LinkedHashMap to preserve insertion order
	private Map<String, String> m_properties = new LinkedHashMap<String, String>();
	/**
	 * This order is the order children are printed in.
	 */
	private List<Setting> m_children = new ArrayList<Setting>();
	// Used as a cache for commonly used objects on a Setting
	private Map<String, Object> m_cache = new HashMap<String, Object>();
	private Setting m_parent;
	private String m_name;
	private Setting m_source;

	/**
	 * Constructor used for creating Setting objects without a parent.
	 */
	Setting() {
		this.m_parent = null;
	}

	/**
	 * Constructor used for constructing root Setting objects, that is Setting
	 * objects without a parent.
	 * 
	 * @param name
	 *            name of the root Setting object
	 */
	public Setting(String name) {
		this(null, name);
	}

	/**
	 * Constructor used to create Setting objects with hierarchical structure.
	 * Example: <br/>
	 * &lt;root&gt;<br/>
	 * &lt;child&gt;123&lt;/child&gt;<br/>
	 * &lt;/root&gt; <br/>
	 * 
	 * <p>
	 * In this example, '&lt;root&gt;' is the parent setting and '&lt;child&gt;'
	 * is the child setting
	 * 
	 * @param parent
	 * @param name
	 *            Name of the Setting object, such as 'root', 'child' or other.
	 */

	Setting(Setting parent, String name) {
		this.m_name = name;
		this.m_parent = parent;
	}

	/**
	 * Removes a child if possible
	 * 
	 * @param child
	 */
	public final void removeChild(Setting child) {
		// Setting does not override equals, so this removes by identity.
		m_children.remove(child);
	}

	/**
	 * Gets the name of the setting object
	 * 
	 * @return
	 */
	public final String getName() {
		return m_name;
	}

	/**
	 * Gets a child object from the Setting object. Children are organized in a
	 * hierarchical tree structure with leaves and branches.
	 * 
	 * @param <T>
	 *            String, Integer, Long, Float, Double and Boolean are read from
	 *            properties, other types are created as child settings
	 * @param key
	 *            Key used to identify the object
	 * @param clazz
	 *            Class used for generating object
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> T getChildObject(String key, Class<T> clazz) {
		// A cached object is returned without looking at clazz, so a key cached as one type comes
		// back as that type whatever is asked for.
		Object object = m_cache.get(key);
		if (object != null) {
			return (T) object;
		}
		// Missing properties read as "", 0, 0.0 or false; a present but malformed number throws
		// NumberFormatException.
		if (clazz == String.class) {
			return cast(getStringProperty(key));
		}
		if (clazz == Integer.class) {
			return cast(getIntProperty(key));
		}
		if (clazz == Long.class) {
			return cast(getLongProperty(key));
		}
		if (clazz == Float.class) {
			return cast(getFloatProperty(key));
		}
		if (clazz == Double.class) {
			return cast(getDoubleProperty(key));
		}
		if (clazz == Boolean.class) {
			return cast(getBooleanProperty(key));
		}
		// Any other type becomes a child setting, created and cached on first request.
		return cast(childCreate(key, new Type(clazz)));
	}

	/**
	 * Gets an object of specific type from setting
	 * 
	 * @param <T>
	 * @param key
	 *            key of the object to retrieve
	 * @param type
	 *            Type representation as an object
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> T getChildObject(String key, Type type) {
		Object object = m_cache.get(key);
		if (object == null) {
			return cast(childCreate(key, type));
		}
		return cast(object);
	}

	@SuppressWarnings("unchecked")
	private <T> T cast(Object object) {
		return (T) object;
	}

	// saves object with both its Setting and object representation
	private Object childCreate(String key, Type type) {
		Object object;
		if (hasChildSetting(key)) {
			Setting childSetting = getChild(key);
			// The old setting must be replaced with the new one both
			// in children and in the cache
			int index = this.m_children.indexOf(childSetting);
			object = PersistenceToolkit.create(type);
			Setting newSetting = PersistenceToolkit.getSetting(object);
			// The new object's setting takes over the old name, properties and children, so stored
			// values survive the replacement.
			Setting.injectSetting(childSetting, newSetting);
			newSetting.m_parent = this;
			// Inserting at index and then removing index + 1 puts the new setting exactly where
			// the old one stood, so child order is kept.
			this.m_children.add(index, newSetting);
			this.m_children.remove(index + 1);
			this.m_cache.put(key, object);
		} else {
			object = PersistenceToolkit.create(type);
			Setting setting = PersistenceToolkit.getSetting(object);
			setting.setName(key);
			addChild(setting);
			this.m_cache.put(key, object);
		}
		return object;
	}

	/**
	 * Gets a child setting with a specified name, creating it if missing
	 * 
	 * @param name
	 * @return Setting object identified with name,
	 */
	public final Setting getChild(String name) {
		Setting setting = getChildSetting(name);
		if (setting == null) {
			return createChild(name);
		}
		return setting;
	}

	/**
	 * Gets a child Setting with a specified name
	 * 
	 * @param name
	 * @return Setting Object or null if no setting with specified name
	 *         identifier a null object is returned.
	 */
	public final Setting getChildSetting(String name) {
		for (Setting setting : m_children) {
			// Called as name.equals, so a null name throws here, while children with a null name
			// are simply skipped.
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
			// toString cannot throw checked exceptions, so the IOException is rethrown unchecked.
			throw new RuntimeException(e);
		}
		return sw.toString();
	}

	public void setChildObject(String key, Object value) {
		// Null removes the child setting, the property and the cached object under this key.
		if (value == null) {
			removeChild(key);
		} else {
			if (value instanceof Boolean) {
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
				Setting source = PersistenceToolkit.getSetting(value);
				Setting destination = getChild(key);
				injectSetting(source, destination);
				// injectSetting overwrites the name with the source's, so the key has to be set
				// again after it.
				destination.setName(key);
				m_cache.put(key, value);
			}
		}
	}

	final void setName(String name) {
		this.m_name = name;
	}

	final void addChild(Setting child) {
		m_children.add(child);
		// The child is not detached from any previous parent.
		child.m_parent = this;
	}

	void addChild(int index, Setting setting) {
		this.m_children.add(index, setting);
		setting.m_parent = this;
	}

	final void clear() {
		m_children.clear();
		m_properties.clear();
		m_cache.clear();
	}

	/**
	 * This is the live list; changes made through it do not set parent links.
	 */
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

	// Functions for extracting properties
	private float getFloatProperty(String key) {
		String value = m_properties.get(key);
		if (value == null) {
			return 0.0F;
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
		return (prop == null) ? "" : prop; //$NON-NLS-1$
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
		// Any value other than "true", ignoring case, reads as false.
		return Boolean.parseBoolean(value);
	}

	/**
	 * Assigns references, not copies: afterwards source and destination share one properties map,
	 * cache and children list, so a change made through either shows in both. The parent link of
	 * the destination is left as it was.
	 */
	static void injectSetting(Setting source, Setting destintaion) {
		destintaion.m_name = source.m_name;
		destintaion.m_properties = source.m_properties;
		destintaion.m_source = source.m_source;
		destintaion.m_cache = source.m_cache;
		destintaion.m_children = source.m_children;
	}

	private void setProperty(String key, boolean value) {
		m_properties.put(key, Boolean.toString(value));
	}

	void removeChild(String key) {
		m_children.remove(getChildSetting(key));
		m_properties.remove(key);
		m_cache.remove(key);
	}

	boolean hasChildSetting(String name) {
		return getChildSetting(name) != null;
	}

	void setSource(Setting source) {
		this.m_source = source;
	}

	Setting getSource() {
		return m_source;
	}

	void removeChild(int index) {
		this.m_children.remove(index);
	}

	void setChild(int index, Setting setting) {
		this.m_children.set(index, setting);
		setting.m_parent = this;
	}

	/**
	 * Follows parent links up to the setting that has none.
	 */
	Setting getRoot() {
		if (getParent() != null) {
			return getParent().getRoot();
		}
		return this;
	}

	/**
	 * True for either a property or a child setting of that name.
	 */
	public boolean hasChild(String key) {
		if (m_properties.containsKey(key)) {
			return true;
		}
		return hasChildSetting(key);
	}
}
