/*
 * Stand-in for the SAX helper library's element handler, written from its callers only.
 */
package se.tada.util.sax;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handles one element. The TopHandler creates it through the parent's createHandler, calls
 * startElement with the element's attributes, passes it the element's text and calls endElement
 * at the end of the element. Nested elements get handlers of their own from createHandler.
 */
public class ChildHandler extends DefaultHandler {

	private DefaultHandler m_parentHandler;
	private TopHandler m_topHandler;

	/**
	 * The handler of the enclosing element, or the TopHandler for the root element.
	 */
	public DefaultHandler getParentHandler() {
		return m_parentHandler;
	}

	void setParentHandler(DefaultHandler parentHandler) {
		m_parentHandler = parentHandler;
	}

	public TopHandler getTopHandler() {
		return m_topHandler;
	}

	public void setTopHandler(TopHandler topHandler) {
		m_topHandler = topHandler;
	}

	/**
	 * The document position of the element being handled, or null when the parser gives none.
	 */
	public Locator getDocumentLocator() {
		return m_topHandler == null ? null : m_topHandler.getDocumentLocator();
	}

	/**
	 * Returns the handler for a nested element. This handler accepts no nested elements.
	 */
	protected ChildHandler createHandler(String uri, String qName, String typeName) throws UnrecognizedElementException {
		throw new UnrecognizedElementException(qName, getDocumentLocator());
	}

	/**
	 * Called with the attributes of this handler's own element. Does nothing here.
	 */
	protected void handleAttributes(Attributes attrs) throws SAXException {
	}

	/**
	 * Called once, when this handler's own element starts.
	 */
	public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
		handleAttributes(attrs);
	}

	public String getStringValue(Attributes attrs, String name) throws MissingRequiredAttributeException {
		String value = attrs.getValue(name);
		if (value == null) {
			throw new MissingRequiredAttributeException(name, getDocumentLocator());
		}
		return value;
	}

	public int getIntValue(Attributes attrs, String name) throws MissingRequiredAttributeException {
		return Integer.parseInt(getStringValue(attrs, name).trim());
	}

	public long getLongValue(Attributes attrs, String name) throws MissingRequiredAttributeException {
		return Long.parseLong(getStringValue(attrs, name).trim());
	}

	public float getFloatValue(Attributes attrs, String name) throws MissingRequiredAttributeException {
		return Float.parseFloat(getStringValue(attrs, name).trim());
	}

	public String getOptionalStringValue(Attributes attrs, String name) {
		return attrs.getValue(name);
	}

	public String getOptionalStringValue(Attributes attrs, String name, String defaultValue) {
		String value = attrs.getValue(name);
		return value == null ? defaultValue : value;
	}

	public int getOptionalIntValue(Attributes attrs, String name, int defaultValue) {
		String value = attrs.getValue(name);
		return value == null ? defaultValue : Integer.parseInt(value.trim());
	}

	public long getOptionalLongValue(Attributes attrs, String name, long defaultValue) {
		String value = attrs.getValue(name);
		return value == null ? defaultValue : Long.parseLong(value.trim());
	}
}
