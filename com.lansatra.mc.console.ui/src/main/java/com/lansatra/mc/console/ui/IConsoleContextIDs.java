package com.lansatra.mc.console.ui;

/**
 * The context ID's used to populate and show context sensitive dialog help for different components of the console plugin.
 */
public interface IConsoleContextIDs {
	/**
	 * Help context ID for the start-console action. It must match the ID used in the help context
	 * registration.
	 */
	String START_CONSOLE = "com.lansatra.mc.console.ui.action_start"; //$NON-NLS-1$
}
