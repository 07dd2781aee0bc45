package com.lansatra.mc.console.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * An image cache that ensures each image is only loaded once.
 * 
 */
public class ImageCache {
	/**
	 * Keyed by descriptor, so lookup relies on the descriptor's equals and hashCode. Images stay
	 * alive until dispose.
	 */
	private final Map m_imageMap = new HashMap();

	/**
	 * Returns the image associated with this descriptor.
	 * 
	 * @param imageDescriptor
	 *            the image descriptor to get the image for
	 */
	public synchronized Image getImage(ImageDescriptor imageDescriptor) {
		// A null descriptor is never cached.
		if (imageDescriptor == null) {
			return null;
		}
		Image image = (Image) m_imageMap.get(imageDescriptor);
		if (image == null) {
			image = imageDescriptor.createImage();
			m_imageMap.put(imageDescriptor, image);
		}
		return image;
	}

	/**
	 * Disposes all cached images.
	 */
	public synchronized void dispose() {
		// Images handed out earlier become unusable. Later calls to getImage create fresh ones.
		for (Iterator iter = m_imageMap.values().iterator(); iter.hasNext();) {
			((Image) iter.next()).dispose();
		}
		m_imageMap.clear();
	}
}
