package com.lansatra.mc.common.xml;

import org.w3c.dom.Element;

/**
 * Encoder interface for XML encoding and decoding of certain class types (those that do not
 * implement the {@link XmlEnabled} interface).
 */
public interface IXMLCodec {

	/**
	 * Returns the type supported by this codec.
	 *
	 * @return the type.
	 */
	Class<?> getType();

	/**
	 * Encode an object of type getType() into the given element.
	 *
	 * @param o
	 *            the object to encode
	 * @param parent
	 *            the element to encode the object as a sub element
	 */
	void encode(Object o, Element parent);

	/**
	 * Decode the element into an object initialized with the information in the element.
	 *
	 * @param parent
	 *            the element describing the object that should be loaded
	 * @param classFactory
	 *            the factory used to look up classes by name
	 * @return the instantiated and initialized Object
	 * @throws Exception
	 *             if the object could not be decoded
	 */
	Object decode(Element parent, ClassFactory classFactory) throws Exception;
}
