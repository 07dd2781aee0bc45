/*
 * Boolean recording option whose value is kept as text and parsed on demand, falling back to the
 * XML default whenever parsing fails.
 */
package com.lansatra.mc.jra.ui.parameters;

import com.lansatra.mc.common.porting.JDK14Util;
import com.lansatra.mc.common.xml.XmlToolkit;

import org.w3c.dom.Element;

public class BooleanOption extends JRAOption {
	protected boolean m_default;

	public void validateValue() throws ErrorException, WarningException {
		try {
			JDK14Util.parseBoolean(m_stringValue);
		} catch (Exception e) {
			throw new ErrorException(Messages
					.getString("BooleanOption.MUST_BE_BOOLEAN"));
		}
		// Reached only when the text parsed, so the warning check compares a real boolean against
		// the bounds.
		checkWarningRange(getBoolean(m_stringValue));
	}

	@Override
	public Object getDefaultValue() {
		return m_default;
	}

	@Override
	public void initializeFromXml(Element node) throws Exception {
		super.initializeFromXml(node);
		// A missing default attribute means true, and the stored text is then normalized to "true"
		// or "false".
		String xmlValue = XmlToolkit.getSetting(node, XML_DEFAULT, Boolean.TRUE
				.toString());
		m_default = getBoolean(xmlValue);
		m_stringValue = Boolean.toString(m_default);
	}

	@Override
	protected void initWarningMinMax(Element node) {
		String minString = XmlToolkit
				.getSetting(node, XML_WARNING_IF_MORE, null);
		if (minString != null) {
			// With false ordered before true, warningifmore=false warns whenever true is chosen.
			// This runs from the superclass initializer before m_default is read from XML, so an
			// unparseable bound falls back to the earlier default.
			m_ifMoreObject = getBoolean(minString);
		}
		String maxString = XmlToolkit.getSetting(node, XML_WARNING_IF_LESS,
				null);
		if (maxString != null) {
			m_ifLessObject = getBoolean(maxString);
		}
	}

	public boolean getBoolean(String value) {
		try {
			return JDK14Util.parseBoolean(value);
		} catch (Exception e) {
			return m_default;
		}
	}

	@Override
	public Object getValue() {
		return new Boolean(getBoolean(m_stringValue));
	}
}
