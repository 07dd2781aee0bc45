/*
 * Copies single settings between an XML element and system properties. On load, a system property
 * that is already set wins over the XML value. On save, the current property is written back, or
 * the default if the property is unset.
 */
package com.lansatra.console.util;

import com.lansatra.mc.common.xml.XmlToolkit;

import org.w3c.dom.Element;

public final class PrefsToolkit {
	
	private PrefsToolkit() {}
	
	public static void loadXmlToProperty(Element node, String xmlSetting, String propertyKey, String defaultValue) {
		// Because the XML value is not read here, a value given on the command line stays in
		// effect and is later persisted by savePropertyToXml.
		if(System.getProperty(propertyKey) != null) {
			// system property is not null, override and print a warning
			System.out.println("Warning, overriding the XML setting " //$NON-NLS-1$
					+ xmlSetting
					+ " with the value of the system property " //$NON-NLS-1$
					+ propertyKey + "!"); //$NON-NLS-1$
			return;
		}
		
		System.setProperty(propertyKey, XmlToolkit.getSetting(node, xmlSetting, defaultValue));
	}

	public static void savePropertyToXml(Element node, String xmlSetting, String propertyKey, String defaultValue) {
		XmlToolkit.setSetting(node, xmlSetting, System.getProperty(propertyKey, defaultValue));
	}
	
}
