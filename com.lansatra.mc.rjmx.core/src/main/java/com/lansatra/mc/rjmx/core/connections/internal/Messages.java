/*
 * Message strings for this package, loaded by NLS from the messages bundle into the static fields
 * whose names match its keys.
 */
package com.lansatra.mc.rjmx.core.connections.internal;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.lansatra.mc.rjmx.core.connections.internal.messages"; //$NON-NLS-1$
	public static String JRockitBrowserConnectionNode_EXCEPTION_MESSAGE_NO_CONNECTOR_WITH_ID;
	public static String JRockitBrowserFolderNode_ERROR_MESSAGE_INITIALIZING;
	public static String JRockitBrowserFolderNode_FOLDER_NAME_DEFAULT;
	static {
		// Runs when the class loads, so the fields are filled before their first use.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
