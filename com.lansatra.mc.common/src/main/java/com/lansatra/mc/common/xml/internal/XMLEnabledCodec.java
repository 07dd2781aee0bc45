/*
 * Handles objects implementing XmlEnabled: encoding lets the object export itself into the
 * element, and decoding instantiates the recorded type and passes it its child element.
 */
package com.lansatra.mc.common.xml.internal;

import com.lansatra.mc.common.xml.ClassFactory;
import com.lansatra.mc.common.xml.XmlEnabled;
import com.lansatra.mc.common.xml.XmlToolkit;

import org.w3c.dom.Element;

/**
 * Codec for objects implementing XmlEnabled.
 */
public class XMLEnabledCodec extends AbstractCodec {

	public XmlEnabled decode(Element element, ClassFactory classFactory) throws Exception {
		Class<?> c = getEncodedClass(element, classFactory).asSubclass(XmlEnabled.class);
		XmlEnabled obj = (XmlEnabled) c.newInstance();
		// The child tag is known only after instantiation, since it comes from the new object's
		// getComponentTag.
		Element initElem = XmlToolkit.getChildElementOrNull(
				element, obj.getComponentTag());
		obj.initializeFromXml(initElem);
		return obj;
	}

	public void encode(Object o, Element node) {
	    XmlEnabled enabled = (XmlEnabled) o;
		enabled.exportToXml(node);
	}

	public Class<?> getType() {
		return XmlEnabled.class;
	}

}
