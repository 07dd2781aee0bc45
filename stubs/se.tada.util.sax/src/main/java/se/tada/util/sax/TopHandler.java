/*
 * Stand-in for the SAX helper library's document handler, written from its callers only.
 */
package se.tada.util.sax;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.Locator2;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Receives the parser's events and hands each element to its own ChildHandler. The root element's
 * handler comes from createHandler here, every nested one from the enclosing handler's
 * createHandler.
 */
public class TopHandler extends DefaultHandler {

	private final ArrayList<ChildHandler> m_handlers = new ArrayList<ChildHandler>();
	private Locator m_locator;
	private String m_encoding;

	/**
	 * Returns the handler for the root element. This handler accepts none.
	 */
	protected ChildHandler createHandler(String uri, String qName, String typeName) throws UnrecognizedElementException {
		throw new UnrecognizedElementException(qName, m_locator);
	}

	public void setDocumentLocator(Locator locator) {
		m_locator = locator;
	}

	public Locator getDocumentLocator() {
		return m_locator;
	}

	/**
	 * The encoding the document was read with, UTF-8 when the parser does not tell.
	 */
	public String getEncoding() {
		if (m_encoding == null && m_locator instanceof Locator2) {
			m_encoding = ((Locator2) m_locator).getEncoding();
		}
		return m_encoding == null ? "UTF-8" : m_encoding; //$NON-NLS-1$
	}

	public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
		getEncoding();
		ChildHandler handler;
		DefaultHandler parent;
		if (m_handlers.isEmpty()) {
			handler = createHandler(uri, qName, null);
			parent = this;
		} else {
			ChildHandler current = m_handlers.get(m_handlers.size() - 1);
			handler = current.createHandler(uri, qName, null);
			parent = current;
		}
		handler.setParentHandler(parent);
		if (handler.getTopHandler() == null) {
			handler.setTopHandler(this);
		}
		m_handlers.add(handler);
		handler.startElement(uri, localName, qName, attrs);
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		if (!m_handlers.isEmpty()) {
			m_handlers.get(m_handlers.size() - 1).characters(ch, start, length);
		}
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		ChildHandler handler = m_handlers.remove(m_handlers.size() - 1);
		handler.endElement(uri, localName, qName);
	}
}
