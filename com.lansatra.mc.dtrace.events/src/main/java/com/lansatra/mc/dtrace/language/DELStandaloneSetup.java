package com.lansatra.mc.dtrace.language;

/**
 * Initialization support for running Xtext languages without equinox extension registry.
 */
public class DELStandaloneSetup extends DELStandaloneSetupGenerated {

	/**
	 * Each call creates a new injector and repeats the EMF registration.
	 */
	public static void doSetup() {
		new DELStandaloneSetup().createInjectorAndDoEMFRegistration();
	}
}
