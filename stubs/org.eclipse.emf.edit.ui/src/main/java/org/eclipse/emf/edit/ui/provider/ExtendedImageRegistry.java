/*
 * Stand-in for the EMF edit UI image registry, written from its callers only: the Xtext outline page
 * fetches the shared instance, and the label provider stand-in turns item images into SWT images.
 */
package org.eclipse.emf.edit.ui.provider;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class ExtendedImageRegistry {
	private static final ExtendedImageRegistry INSTANCE = new ExtendedImageRegistry();

	private final Map<Object, Image> m_images = new HashMap<Object, Image>();

	public static ExtendedImageRegistry getInstance() {
		return INSTANCE;
	}

	/**
	 * Accepts an SWT image, an image descriptor or a URL; images made here are kept for reuse. Any
	 * other object gives null.
	 */
	public synchronized Image getImage(Object object) {
		if (object instanceof Image) {
			return (Image) object;
		}
		Image image = m_images.get(object);
		if (image == null) {
			ImageDescriptor descriptor = null;
			if (object instanceof ImageDescriptor) {
				descriptor = (ImageDescriptor) object;
			} else if (object instanceof URL) {
				descriptor = ImageDescriptor.createFromURL((URL) object);
			}
			if (descriptor != null) {
				image = descriptor.createImage(false);
				if (image != null) {
					m_images.put(object, image);
				}
			}
		}
		return image;
	}
}
