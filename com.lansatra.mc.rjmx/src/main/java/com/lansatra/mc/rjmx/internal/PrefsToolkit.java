package com.lansatra.mc.rjmx.internal;

import com.lansatra.mc.common.xml.XmlToolkit;

import org.w3c.dom.Element;

/**
 *
 * A collection of handy methods used for parsing accessing setting files. 
 *
 * <p><b>Note</b> This class is not part of an exported API.
 */
public final class PrefsToolkit {

	/**
	 * Memorized value used of assigning sequential ID's.
	 */
	public static long NEXTID = 0;

	private PrefsToolkit() {
	}

	public static void loadXmlToProperty(Element root, String xmlSetting, String propertyKey, String defaultValue) {
		// An existing system property wins and the XML value is not read; otherwise the XML value,
		// or the default, becomes the system property.
		if (System.getProperty(propertyKey) != null) {
			System.out.println("Warning, overriding the XML setting " + xmlSetting + " with the value of the system property " + propertyKey + "!");
			return;
		}
		System.setProperty(propertyKey, XmlToolkit.getSetting(root, xmlSetting, defaultValue));
	}


	public static void savePropertyToXml(Element root, String xmlSetting, String propertyKey, String defaultValue) {
		XmlToolkit.setSetting(root, xmlSetting, System.getProperty(propertyKey, defaultValue));
	}


	/**
	 * Sets the sequence number.
	 * <p>
	 * Should never be called unless there is a specific reason!
	 */
	public static synchronized void setNextIDSequenceNumber(long id) {
		NEXTID = id;
	}
	

	/**
	 * Fetch the next sequential ID.
	 */
	public static synchronized long getNextIDSequenceNumber() {
		// Post-increment returns the current value, then advances: after
		// setNextIDSequenceNumber(5) the next call returns 5.
		return NEXTID++;
	}
}
