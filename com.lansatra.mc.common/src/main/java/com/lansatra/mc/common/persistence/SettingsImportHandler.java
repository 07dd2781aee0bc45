package com.lansatra.mc.common.persistence;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the XML that PrettyPrinter writes back into a Setting tree. The root element is the
 * given setting. An element holding only text is a property of its parent; an element holding
 * elements is a child setting.
 */
final class SettingsImportHandler extends DefaultHandler {

	private final Setting m_root;
	private final List<Setting> m_stack = new ArrayList<Setting>();
	private final List<Boolean> m_hasElements = new ArrayList<Boolean>();
	private StringBuilder m_text = new StringBuilder();

	SettingsImportHandler(Setting root) {
		m_root = root;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		Setting setting;
		if (m_stack.isEmpty()) {
			setting = m_root;
		} else {
			m_hasElements.set(m_hasElements.size() - 1, Boolean.TRUE);
			setting = top().createChild(qName);
		}
		m_stack.add(setting);
		m_hasElements.add(Boolean.FALSE);
		m_text = new StringBuilder();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		m_text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		Setting setting = m_stack.remove(m_stack.size() - 1);
		boolean hasElements = m_hasElements.remove(m_hasElements.size() - 1).booleanValue();
		if (!hasElements && !m_stack.isEmpty() && m_text.length() > 0) {
			Setting parent = top();
			parent.removeChild(setting);
			parent.getProperties().put(qName, m_text.toString());
		}
		m_text = new StringBuilder();
	}

	private Setting top() {
		return m_stack.get(m_stack.size() - 1);
	}
}
