package com.lansatra.mc.common.xml;

import org.w3c.dom.Element;

/**
 * Interface for enabling XML loading and saving.
 */
public interface XmlEnabled {

	/**
	 * @return a string representing this component in the DOM, for instance <element>.
	 */
	String getComponentTag();

	/**
	 * Initializes the object with information in the XML representation of it. Is not guaranteed
	 * to be called on the same instance as exportToXml is called on.
	 *
	 * @param parent
	 *            the element describing the object that should be loaded
	 * @throws Exception
	 *             if the object could not be initialized
	 */
	void initializeFromXml(Element parent) throws Exception;

	/**
	 * Exports the object to DOM, as an XML element.
	 *
	 * @param parent
	 *            the element that the new component, representing this, should be added
	 */
	void exportToXml(Element parent);

}
