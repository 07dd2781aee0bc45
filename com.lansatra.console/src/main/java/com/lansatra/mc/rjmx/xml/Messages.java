/*
 * Fills the public static String fields, matched by name, from the
 * com.lansatra.mc.rjmx.xml.messages bundle through NLS when the class is first initialized.
 */
package com.lansatra.mc.rjmx.xml;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.lansatra.mc.rjmx.xml.messages"; //$NON-NLS-1$
	
	public static String XmlToolkit_ERROR_COULD_NOT_SERIALIZE;
	public static String XmlToolkit_ERROR_CREATING_NEW_DOCUMENT;
	public static String XmlToolkit_ERROR_PARSER_CONFIGURATION;
	public static String XmlToolkit_INDENT_ON;
	public static String XmlToolkit_INDENT_VALUE;

	static Class messagesClass;

	static {
		// initialize resource bundle
		Class cls = messagesClass; 
		// If the class cannot be found, the error is rethrown as NoClassDefFoundError, which fails
		// class initialization.
		if (cls == null) {
			try {
				cls = Class.forName("com.lansatra.mc.rjmx.xml.Messages");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			messagesClass = cls;
		}
		NLS.initializeMessages(BUNDLE_NAME, cls);
	}

	private Messages() {
	}
}
