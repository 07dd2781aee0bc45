/*
 * Loads the calltree message bundle into the public static String fields through NLS when the
 * class is first initialized; each field's name is the key it is filled from.
 */
package com.lansatra.mc.jra.ui.calltree;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME =
		"com.lansatra.mc.jra.ui.calltree.messages"; //$NON-NLS-1$
	public static String MethodSampleProvider_METHOD_TRACE_COUNT_TEXT;
	public static String MethodSampleProvider_OPTIMIZED_METHOD_SHORT_NAME;
	static Class messagesClass;
		

	private Messages() {
		// Do not instantiate
	}

	static {
		// messagesClass is still null when this block runs, so the class is found by name; a
		// failed lookup becomes NoClassDefFoundError.
		Class c = messagesClass;

		if (c == null) {
			try {
				c = Class.forName("com.lansatra.mc.jra.ui.calltree.Messages");
			}
			catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			messagesClass = c;
		}

		NLS.initializeMessages(BUNDLE_NAME, c);
	}
}
