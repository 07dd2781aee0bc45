package com.lansatra.jra.model.parser;

import com.lansatra.jra.model.Recording;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;

import se.tada.util.sax.ChildHandler;
import se.tada.util.sax.UnrecognizedElementException;

/**
 * Base of the handlers of the recording's elements. An element no handler knows is reported on
 * the recording's logger at PARSE_UNKNOWN_XML_INFO and skipped with everything inside it.
 */
public class JRAChildHandler extends ChildHandler {

	/**
	 * Skips an unknown element and everything inside it.
	 */
	private static class SkipHandler extends ChildHandler {
		protected ChildHandler createHandler(String uri, String qName, String typeName) {
			return new SkipHandler();
		}
	}

	/**
	 * The recording being filled, from the JRAHandler at the top.
	 */
	public Recording getRecording() {
		return ((JRAHandler) getTopHandler()).getRecording();
	}

	protected ChildHandler createHandler(String uri, String qName, String typeName) throws UnrecognizedElementException {
		Locator locator = getDocumentLocator();
		String where = locator == null ? "" : " at line " + locator.getLineNumber(); //$NON-NLS-1$ //$NON-NLS-2$
		getRecording().getLogger().log(ParseConstants.PARSE_UNKNOWN_XML_INFO,
				"Skipped unknown element <" + qName + ">" + where); //$NON-NLS-1$ //$NON-NLS-2$
		return new SkipHandler();
	}

	/**
	 * "true"/"1" gives TRUE, "false"/"0" FALSE (any case); an absent attribute gives null. Other
	 * text is read as FALSE.
	 */
	public Boolean getOptionalBooleanObject(Attributes attrs, String name) {
		String value = attrs.getValue(name);
		if (value == null) {
			return null;
		}
		value = value.trim();
		return Boolean.valueOf(value.equalsIgnoreCase("true") || value.equals("1")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Reads a decimal number that may use a comma as its decimal separator ("12,5" is 12.5).
	 */
	public double getOptionalDoubleValue2(Attributes attrs, String name, double defaultValue) {
		String value = attrs.getValue(name);
		return value == null ? defaultValue : Double.parseDouble(value.trim().replace(',', '.'));
	}
}
