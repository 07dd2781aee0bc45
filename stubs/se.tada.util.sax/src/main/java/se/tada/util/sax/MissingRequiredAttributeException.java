/*
 * Stand-in for the SAX helper library's exception for an absent required attribute, written from
 * its callers only.
 */
package se.tada.util.sax;

import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;

/**
 * Thrown when an element lacks an attribute that its handler requires. It carries the document
 * position, so callers can report the line.
 */
public class MissingRequiredAttributeException extends SAXParseException {

	private static final long serialVersionUID = 1L;

	public MissingRequiredAttributeException(String attributeName, Locator locator) {
		super("Missing required attribute: " + attributeName, locator); //$NON-NLS-1$
	}
}
