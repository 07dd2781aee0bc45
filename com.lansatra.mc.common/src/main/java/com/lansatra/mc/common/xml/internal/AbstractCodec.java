package com.lansatra.mc.common.xml.internal;

import com.lansatra.mc.common.xml.ClassFactory;
import com.lansatra.mc.common.xml.IXMLCodec;

import org.w3c.dom.Element;

/**
 * Base class for IXMLCodecS. Involves some small utility methods to reduce
 * duplicate code in the other codec classes.
 */
public abstract class AbstractCodec implements IXMLCodec {


	final static String ATTRIBUTE_TYPE = "type"; //$NON-NLS-1$

	final static String ATTRIBUTE_SIZE = "size"; //$NON-NLS-1$

	Class<?> getEncodedClass(Element element, ClassFactory classFactory) throws ClassNotFoundException {
		return classFactory.forName(element.getAttribute(ATTRIBUTE_TYPE));
	}

}
