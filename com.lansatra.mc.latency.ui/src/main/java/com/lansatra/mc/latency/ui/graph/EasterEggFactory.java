/*
 * Looks up the extension point with this id in the Eclipse extension registry and creates the
 * class named by the "class" attribute of the first element of its first extension, cast to
 * EasterEgg.
 */
package com.lansatra.mc.latency.ui.graph;

import com.lansatra.mc.latency.ui.EasterEgg;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class EasterEggFactory {

	public static final String EASTER_EGG_EXTENSION_POINT_NAME = "com.lansatra.mc.latency.ui.easteregg";

	/**
	 * Returns null when the point is absent, has no extensions or no elements, or when creating or
	 * casting the class throws.
	 */
	public static EasterEgg createEgg() {
		try {
			IExtensionRegistry registry = Platform.getExtensionRegistry();
			IExtensionPoint exPoint = registry.getExtensionPoint(EASTER_EGG_EXTENSION_POINT_NAME);
			if (exPoint == null) {
				return null;
			}
			IExtension[] ext = exPoint.getExtensions();
			if (ext.length <= 0) {
				return null;
			}
			IConfigurationElement[] element = ext[0].getConfigurationElements();
			if (element.length <= 0) {
				return null;
			}

			return (EasterEgg) element[0].createExecutableExtension("class");

		} catch (Exception e) {
			return null;
		}
	}

}
