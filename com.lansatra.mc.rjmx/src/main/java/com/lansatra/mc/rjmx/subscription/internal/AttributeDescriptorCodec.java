/*
 * Converts AttributeDescriptor objects to and from XML by storing only the descriptor's qualified
 * name under the AttributeName setting and rebuilding the descriptor from that name on decode.
 */
package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.common.xml.ClassFactory;
import com.lansatra.mc.common.xml.IXMLCodec;
import com.lansatra.mc.common.xml.XmlToolkit;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;

import org.w3c.dom.Element;

public class AttributeDescriptorCodec implements IXMLCodec {
	public static String ELEMENT_ATTRIBUTE_INFO = "AttributeName";
	
	public Object decode(Element data, ClassFactory aClassFactory) throws Exception {
		// When the setting is absent, null is passed on unchanged to createFromQualifiedName.
		String qualifiedStringName = XmlToolkit.getSetting(data, ELEMENT_ATTRIBUTE_INFO, null);
		return AttributeDescriptor.createFromQualifiedName(qualifiedStringName);
	}
	
	public void encode(Object anItem, Element data) {
		AttributeDescriptor name = (AttributeDescriptor) anItem;
		XmlToolkit.setSetting(data, ELEMENT_ATTRIBUTE_INFO, name.getQualifiedName());
	}
	
	public Class getType() {
		try {
			// Loads the type by name at run time and turns a ClassNotFoundException into a
			// NoClassDefFoundError with the same message.
			return Class.forName("com.lansatra.mc.rjmx.subscription.AttributeDescriptor");
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
