package com.lansatra.mc.ui;

import com.lansatra.mc.ui.idesupport.FiletypeManager;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.BundleContext;

/**
 * The plug-in of the UI framework: shared images (with overlays), preferences, and the registry of
 * file openers.
 */
public class UIPlugin extends MCAbstractUIPlugin {
	public static final String PLUGIN_ID = "com.lansatra.mc.ui"; //$NON-NLS-1$
	/**
	 * Preference: show descriptions and texts for accessibility tools.
	 */
	public static final String PREFERENCE_ACCESSIBILITY_MODE = "accessibilityMode"; //$NON-NLS-1$

	private static UIPlugin s_plugin;
	private FiletypeManager m_filetypeManager;

	public UIPlugin() {
		super(PLUGIN_ID);
	}

	public static UIPlugin getDefault() {
		return s_plugin;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		s_plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		s_plugin = null;
		super.stop(context);
	}

	public ImageDescriptor getImageDescriptor(String imageName) {
		return getMCImageDescriptor(imageName);
	}

	public boolean getAccessibilityMode() {
		return getPreferenceStore().getBoolean(PREFERENCE_ACCESSIBILITY_MODE);
	}

	/**
	 * @return the registry of the file openers declared for the extension point
	 *         com.lansatra.mc.ui.filetypes
	 */
	public synchronized FiletypeManager getFiletypeManager() {
		if (m_filetypeManager == null) {
			m_filetypeManager = new FiletypeManager(Platform.getExtensionRegistry());
		}
		return m_filetypeManager;
	}

	/**
	 * @return the image with the overlay image in its lower right corner
	 */
	public Image getOverlayImage(String imageName, String overlayName) {
		String key = imageName + '+' + overlayName;
		ImageRegistry registry = getImageRegistry();
		Image image = registry.get(key);
		if (image == null) {
			registry.put(key, new DecorationOverlayIcon(getImage(imageName), getMCImageDescriptor(overlayName),
					IDecoration.BOTTOM_RIGHT));
			image = registry.get(key);
		}
		return image;
	}
}
