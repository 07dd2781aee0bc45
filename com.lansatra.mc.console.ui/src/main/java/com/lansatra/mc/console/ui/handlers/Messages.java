package com.lansatra.mc.console.ui.handlers;

import org.eclipse.osgi.util.NLS;

/**
 * <p>
 * An NLS-based facade to allow compile-time checks of message constants.
 * </p>
 * 
 * @see NLS
 */
public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.lansatra.mc.console.ui.handlers.messages"; //$NON-NLS-1$

	/** The initial portion of the console-editor dialog's title */
	public static String StartConsoleHandler_DIALOG_TITLE_CONSOLE; 
	
	/** The name of the console editor */
	public static String StartConsoleHandler_CONSOLE; 
	
	/** Progress-monitor task name for the pre-connection phase to a remote JVM */
	public static String StartConsoleHandler_MONITOR_CONNECTING_TO; 
	
	static {
		// Fills the public static fields from the bundle when the class loads, so each field name
		// must match a key in the messages file.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Only the static fields are used, so the class is never instantiated.
	 */
	private Messages() {
	}
}
