package com.lansatra.mc.core.l10n;

import org.eclipse.osgi.util.NLS;

/**
 * Base of the NLS message classes of the program (the keys of the bundle are the names of the
 * static String fields).
 */
public class MCNLS extends NLS {
	protected MCNLS() {
	}

	public static void initializeMessages(String bundleName, Class<?> clazz) {
		NLS.initializeMessages(bundleName, clazz);
	}
}
