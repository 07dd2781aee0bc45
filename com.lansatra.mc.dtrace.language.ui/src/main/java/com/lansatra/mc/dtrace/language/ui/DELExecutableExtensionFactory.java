/*
 * Lets extensions declared in the plugin manifest name classes that are then created and injected
 * through the DEL injector held by DELActivator.
 */
package com.lansatra.mc.dtrace.language.ui;

import com.google.inject.Injector;
import com.lansatra.mc.dtrace.language.ui.internal.DELActivator;

import org.eclipse.xtext.ui.guice.AbstractGuiceAwareExecutableExtensionFactory;
import org.osgi.framework.Bundle;

/**
 * Creates executable extensions through the DEL language's Guice injector.
 */
public class DELExecutableExtensionFactory extends AbstractGuiceAwareExecutableExtensionFactory {

	@Override
	protected Bundle getBundle() {
		return DELActivator.getInstance().getBundle();
	}
	
	@Override
	protected Injector getInjector() {
		// The string selects which injector DELActivator returns and must match the language name
		// it registers.
		return DELActivator.getInstance().getInjector("com.lansatra.mc.dtrace.language.DEL");
	}
	
}
