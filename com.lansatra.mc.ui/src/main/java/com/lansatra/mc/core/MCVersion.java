package com.lansatra.mc.core;

import com.lansatra.mc.ui.UIPlugin;

import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * The version of the program: the version of the product's defining bundle, else of this bundle.
 */
public final class MCVersion {
	private MCVersion() {
	}

	/**
	 * @return the full version (major.minor.micro.qualifier)
	 */
	public static String getFullVersion() {
		Bundle bundle = null;
		if (org.eclipse.core.runtime.Platform.isRunning() && org.eclipse.core.runtime.Platform.getProduct() != null) {
			bundle = org.eclipse.core.runtime.Platform.getProduct().getDefiningBundle();
		}
		if (bundle == null) {
			bundle = FrameworkUtil.getBundle(UIPlugin.class);
		}
		return bundle != null ? bundle.getVersion().toString() : "0.0.0"; //$NON-NLS-1$
	}
}
