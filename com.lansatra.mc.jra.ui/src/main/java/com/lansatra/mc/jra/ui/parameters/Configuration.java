/*
 * Reads one configuration element into a localized name, the name of a parameter it requires, and
 * one include directive per include child. Options are not read from XML: callers attach them
 * afterwards with setJRAOption, and the array starts empty. initializeFromXml replaces the
 * directive list rather than appending to it, so calling it twice keeps only the second element's
 * includes.
 */
package com.lansatra.mc.jra.ui.parameters;

import com.lansatra.mc.common.xml.XmlEnabled;
import com.lansatra.mc.common.xml.XmlToolkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Configuration implements XmlEnabled, Cloneable {

	public final static String XML_CONFIGURATION = "configuration";

	private final static String XML_INCLUDE = "include";

	private final static String ATTRIBUTE_CONFIG_NAME = "name";

	private final static String ATTRIBUTE_REQUIRED = "requires";

	private final static String ATTRIBUTE_FILTER = "filter";

	private final static String ATTRIBUTE_DEFAULT_OVERRIDE = "default_override";

	/**
	 * Immutable settings of one include element: the default override, the filter, the option type
	 * and the shared flag.
	 */
	public static class IncludeDirective {
		private final String m_defultvalue;

		private final String m_filter;

		private final String m_type;

		private final boolean m_shared;

		public IncludeDirective(String defaultValue, String filter,
				String type, boolean shared) {
			m_defultvalue = defaultValue;
			m_filter = filter;
			m_type = type;
			m_shared = shared;
		}

		public String getDefaultValue() {
			return m_defultvalue;
		}

		public String getFilter() {
			return m_filter;
		}

		public String getType() {
			return m_type;
		}

		/**
		 * @return the shared
		 */
		public boolean isShared() {
			return m_shared;
		}

	}

	private ArrayList m_directives = new ArrayList();

	private JRAOption[] m_options = new JRAOption[0];

	private String m_requiredParameter;

	private String m_name;

	public String getName() {
		return m_name;
	}

	public void exportToXml(Element parentNode) {

	}

	public String getComponentTag() {
		return XML_CONFIGURATION;
	}

	/**
	 * Returns the given default when the attribute is absent, so each caller decides what a
	 * missing attribute means.
	 */
	private String getAttribute(Node node, String attributeName,
			String defaultValue) {
		Node attrbuteNode = node.getAttributes().getNamedItem(attributeName);
		return attrbuteNode == null ? defaultValue : attrbuteNode
				.getNodeValue();
	}

	public void initializeFromXml(Element parentNode) throws Exception {
		m_name = getLocalizedName(getAttribute(parentNode, ATTRIBUTE_CONFIG_NAME,
				null));
		m_requiredParameter = getAttribute(parentNode, ATTRIBUTE_REQUIRED, null);
		m_directives = new ArrayList();
		List inncludeDirectives = XmlToolkit.getChildNodesByTag(parentNode,
				XML_INCLUDE);
		Iterator it = inncludeDirectives.iterator();
		while (it.hasNext()) {
			Element includeNode = (Element) it.next();
			// Missing attributes mean filter "*", no default override, type "advanced" and not
			// shared.
			String filterString = getAttribute(includeNode, ATTRIBUTE_FILTER, "*");
			String defaultValueOverride = getAttribute(includeNode, ATTRIBUTE_DEFAULT_OVERRIDE,
					null);
			String type = getAttribute(includeNode, JRAOption.ATTRIBUTE_TYPE,
					JRAOption.TYPE_ADVANCED);
			String sharedString = getAttribute(includeNode,
					JRAOption.ATTRIBUTE_SHARED, Boolean.FALSE.toString());
			// The comparison is case-sensitive: only the exact text "true" sets the flag, so
			// "TRUE" or "yes" read as false.
			boolean ahared = Boolean.TRUE.toString().equals(sharedString);
			m_directives.add(new IncludeDirective(defaultValueOverride,
					filterString, type, ahared));
		}
	}

	/**
	 * Returns the internal list itself, so changes made by callers alter this configuration.
	 */
	public Collection getIncludeDirectives() {
		return m_directives;
	}
	
	public String getRequiredParameter() {
		return m_requiredParameter;
	}

	/**
	 * Treats the name as a message key and falls back to the raw name when no text is found.
	 */
	private String getLocalizedName(String name) {
		try {
			return Messages.getUnSafeString(name);
		} catch (MissingResourceException e) {
			return name;
		}

	}

	/**
	 * Object.clone copies fields shallowly, so the copy shares the directive list and the options
	 * array with this instance.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public void setJRAOption(JRAOption[] options) {
		m_options = options;
	}

	public JRAOption[] getJRAOption() {
		return m_options;
	}

	public void setName(String name) {
		m_name = name;

	}
}
