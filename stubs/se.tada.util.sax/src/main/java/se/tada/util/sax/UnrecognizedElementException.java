/*
 * Stand-in for the SAX helper library's exception for an element no handler accepts, written from
 * its callers only.
 */
package se.tada.util.sax;

import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;

/**
 * Thrown by createHandler when a handler has no child handler for an element name.
 */
public class UnrecognizedElementException extends SAXParseException {

	private static final long serialVersionUID = 1L;

	public UnrecognizedElementException(String elementName, Locator locator) {
		super("Unrecognized element: " + elementName, locator); //$NON-NLS-1$
	}
}
