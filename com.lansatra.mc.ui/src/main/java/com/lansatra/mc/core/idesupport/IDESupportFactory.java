package com.lansatra.mc.core.idesupport;

import com.lansatra.mc.ui.UIPlugin;
import com.lansatra.mc.ui.idesupport.BasicIDESupport;

import java.util.logging.Level;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Gives the IDE support: the one declared for the extension point com.lansatra.mc.ui.idesupport
 * (an IIDESupport class, e.g. the workspace support in the IDE), else the file system support.
 */
public final class IDESupportFactory {
	public static final String EXTENSION_POINT = UIPlugin.PLUGIN_ID + ".idesupport"; //$NON-NLS-1$
	private static IIDESupport s_support;

	private IDESupportFactory() {
	}

	public static synchronized IIDESupport getIDESupport() {
		if (s_support == null) {
			if (Platform.getExtensionRegistry() != null) {
				for (IConfigurationElement element : Platform.getExtensionRegistry()
						.getConfigurationElementsFor(EXTENSION_POINT)) {
					try {
						s_support = (IIDESupport) element.createExecutableExtension("class"); //$NON-NLS-1$
						break;
					} catch (CoreException e) {
						UIPlugin.getDefault().getLogger().log(Level.WARNING, "Could not create the IDE support", e); //$NON-NLS-1$
					}
				}
			}
			if (s_support == null) {
				s_support = new BasicIDESupport();
			}
		}
		return s_support;
	}
}
