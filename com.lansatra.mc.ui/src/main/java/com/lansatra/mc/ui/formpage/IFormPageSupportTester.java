package com.lansatra.mc.ui.formpage;

/**
 * Decides whether a form page (tab) can be shown for a context, e.g. the service locator of a
 * connection.
 */
public interface IFormPageSupportTester {
	boolean isSupported(Object context);
}
