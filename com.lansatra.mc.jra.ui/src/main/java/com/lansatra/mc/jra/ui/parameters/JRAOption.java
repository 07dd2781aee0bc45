/*
 * Base for recording options read from XML: each holds a required parameter key, its current value
 * as text, a type and optional warning bounds. initializeFromXml first reads the key and then
 * calls the initWarningMinMax hook, which subclasses override; subclasses call it through super
 * before setting their own defaults. Subclasses parse the text in getValue and validateValue.
 * validateValue throws ErrorException for invalid input and, through checkWarningRange,
 * WarningException for values past a bound. The localized name, description and warning texts are
 * looked up under the key joined to a suffix.
 */
package com.lansatra.mc.jra.ui.parameters;

import com.lansatra.mc.common.xml.XmlEnabled;
import com.lansatra.mc.common.xml.XmlToolkit;

import java.util.MissingResourceException;

import org.w3c.dom.Element;

public abstract class JRAOption implements XmlEnabled, Cloneable {
	public final static String TYPE_ADVANCED = "advanced";

	public final static String TYPE_SIMPLE = "simple";

	public final static String ATTRIBUTE_TYPE = "type";

	public final static String ATTRIBUTE_SHARED = "ahared";

	public final static String XML_WARNING_IF_MORE = "warningifmore";

	public final static String XML_WARNING_IF_LESS = "warningifless";

	protected final String DESCRIPTION = "DESCRIPTION_TEXT";

	protected final String NAME = "NAME_TEXT";

	protected final String WARNING = "WARNING_TEXT";

	protected final String PARAMETER_KEY_SEPARATOR = "_";

	protected final String XML_DEFAULT = "default";

	protected final String XML_PARAMETER = "parameter";

	protected final String XML_REQUIRED = "required";

	protected String m_parameterKey;

	protected String m_stringValue;

	protected Object m_object;

	protected String m_type;

	protected Object m_ifMoreObject;

	protected Object m_ifLessObject;

	public abstract Object getDefaultValue();

	public abstract Object getValue();

	public abstract void validateValue() throws ErrorException,
			WarningException;

	public void initializeFromXml(Element node) throws Exception {
		initParameterOption(node);
		initWarningMinMax(node);
	}

	protected void initWarningMinMax(Element node) {

	}

	/**
	 * The message key is the parameter key, an underscore and the suffix, so "foo" with WARNING
	 * gives "foo_WARNING_TEXT"; a missing entry returns defaultValue.
	 */
	protected String getLocalizedProperty(String propertyKey,
			String defaultValue) {
		try {
			return Messages.getUnSafeString(m_parameterKey
					+ PARAMETER_KEY_SEPARATOR + propertyKey);
		} catch (MissingResourceException e) {
		}
		return defaultValue;
	}

	// Booleans are ordered with false before true
	private int comparePatch(Object o1, Object o2) {
		if (o1 instanceof Boolean && o2 instanceof Boolean) {
			Boolean f1 = (Boolean) o1;
			Boolean f2 = (Boolean) o2;
			return f2.booleanValue() == f1.booleanValue() ? 0 : f1
					.booleanValue() ? 1 : -1;
		}

		// Other values must be Comparable and of types that compare with each other, such as two
		// Integers.
		return ((Comparable) o1).compareTo(o2);
	}

	/**
	 * Bounds are exclusive: with warningifmore 100, a value of 100 passes and 101 warns. No
	 * warning is thrown when no warning text exists for the key, even for a value past a bound.
	 */
	protected void checkWarningRange(Object object) throws WarningException {
		if (m_ifMoreObject != null && comparePatch(object, m_ifMoreObject) > 0) {
			String warningMessage = getLocalizedProperty(WARNING, null);
			if (warningMessage != null) {
				throw new WarningException(warningMessage);
			}
		}
		if (m_ifLessObject != null && comparePatch(object, m_ifLessObject) < 0) {
			String warningMessage = getLocalizedProperty(WARNING, null);
			if (warningMessage != null) {
				throw new WarningException(warningMessage);
			}
		}

	}

	public String getStoreString() {
		return getValue().toString();
	}

	/**
	 * Stores the text without validating it.
	 */
	public void init(String storeString) {
		setValueString(storeString);
	}

	public String getDescription() {
		return getLocalizedProperty(DESCRIPTION, null);
	}

	public void initParameterOption(Element node) throws Exception {
		m_parameterKey = XmlToolkit.getSetting(node, XML_PARAMETER, null);
		// A parameter setting is mandatory, and without it the option can't be loaded.
		if (m_parameterKey == null) {
			throw new Exception("Missing parameter key");
		}
	}

	public String getParameterKey() {
		return m_parameterKey;
	}

	/**
	 * Falls back to the raw parameter key when no localized name exists.
	 */
	public String getName() {
		return getLocalizedProperty(NAME, getParameterKey());
	}

	public void setValueString(String value) {
		m_stringValue = value;
	}

	public void exportToXml(Element parentNode) {

	}

	public String getComponentTag() {
		return null;
	}

	/**
	 * Shallow copy, so field objects such as the warning bounds are shared with the original.
	 */
	public Object clone() {
		try {
			JRAOption o = (JRAOption) super.clone();
			o.m_type = this.m_type;
			return o;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public void setParameterKey(String key) {
		m_parameterKey = key;
	}

	public String getType() {
		return m_type;
	}

	public void setType(String type) {
		m_type = type;
	}

	public void reset() {
		// Replaces the text with the string form of the default value, without validating it.
		this.m_stringValue = new StringBuffer().append(getDefaultValue())
				.toString();
	}
}
