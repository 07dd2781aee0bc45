/*
 * Plugin object that creates one NotificationSystem when constructed and publishes the most
 * recently constructed instance through a static accessor. It clears that accessor when stopped
 * and registers two images under keys equal to their file names.
 */
package com.lansatra.mc.console.ui.profiler;

import com.lansatra.mc.console.ui.profiler.common.NotificationSystem;
import com.lansatra.mc.ui.MCAbstractUIPlugin;

import org.eclipse.jface.resource.ImageRegistry;
import org.osgi.framework.BundleContext;

public class ProfilerPlugin extends MCAbstractUIPlugin {
	public final static String IMAGE_PROFILER_BANNER = "exception-profile-wiz-16.gif";
	public final static String IMAGE_CLAZZ_BANNER = "newclass_wiz.gif";
	private NotificationSystem m_notificationSystem;
	private static ProfilerPlugin s_plugin;

	public ProfilerPlugin() {
		super("com.lansatra.mc.console.ui.profiler"); //$NON-NLS-1$		
		m_notificationSystem = new NotificationSystem();
		// getDefault returns null until a plugin has been constructed and again after stop.
		s_plugin = this;
	}

	public static ProfilerPlugin getDefault() {
		return s_plugin;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		s_plugin = null;
	}

	public NotificationSystem getNotifcationSystem() {
		return m_notificationSystem;
	}

	protected void initializeImageRegistry(ImageRegistry registry) {
		// Key and path are the same string, so callers look images up by their file name.
		registerImage(registry, IMAGE_PROFILER_BANNER, IMAGE_PROFILER_BANNER);
		registerImage(registry, IMAGE_CLAZZ_BANNER, IMAGE_CLAZZ_BANNER);
	}

}
