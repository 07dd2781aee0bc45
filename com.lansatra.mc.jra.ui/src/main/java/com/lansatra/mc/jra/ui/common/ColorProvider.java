/*
 * Owns SWT Colors and small square swatch Images for one display, kept under caller-chosen keys,
 * and disposes them. registerColor creates a color and a plain swatch once per key, while
 * registerOutlineColor stores only a swatch with an inner outline and disposes its temporary
 * colors right after drawing. getColor and getColoredImage look entries up by key, and
 * unRegisterColor and clear dispose entries and remove them from the maps.
 */
package com.lansatra.mc.jra.ui.common;

import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class ColorProvider {

	private final HashMap m_images = new HashMap();

	private final HashMap m_colors = new HashMap();

	private Display m_display;

	private final int m_size;

	private final int m_outlineWidth;

	public ColorProvider(Display display, int size) {
		m_size = size;
		m_outlineWidth = 2;
		m_display = display;
	}

	public Image createImage(Color color, Color outline) {
		// Once the display is disposed the method returns null, and callers store that null under
		// the key.
		if (m_display.isDisposed()) {
			return null;
		}
		Image image = new Image(m_display, m_size, m_size);
		GC gc = new GC(image);

		gc.setBackground(color);
		gc.fillRectangle(image.getBounds());

		// One-pixel black border on the outermost ring of pixels.
		Color border = new Color(m_display, 0, 0, 0);
		gc.setForeground(border);
		gc.drawRectangle(0, 0, m_size - 1, m_size - 1);
		border.dispose();

		if (outline != null) {
			for (int n = 0; n < m_outlineWidth; n++) {
				// For size 16, n=0 gives width 13 drawn at (1,1), covering pixels 1 to 14 inside
				// the border; n=1 gives width 11 at (2,2).
				int width = m_size - 2 - n - (1 + n);
				// Small swatches skip inner rings: for size 6, n=0 gives width 3 and is drawn, n=1
				// gives width 1 and is skipped.
				if (width > 2) {
					gc.setForeground(outline);
					gc.drawRectangle(1 + n, 1 + n, width, width);
				}
			}
		}

		gc.dispose();
		return image;
	}

	public Color getColor(Object object) {
		return (Color)m_colors.get(object);
	}

	public void registerOutlineColor(Object object, int outlineRed, int outLineGreen,
			int outLineBlue, int red, int green, int blue) {
		// Checks only the image map, so a key already added by registerColor keeps its plain
		// swatch, and no Color is stored here, so getColor returns null for this key.
		if (!m_images.containsKey(object)) {
			Color color = new Color(m_display, red, green, blue);
			Color outline = new Color(m_display, outlineRed, outLineGreen, outLineBlue);
			// The image keeps the drawn pixels, so both colors can be disposed right after.
			m_images.put(object, createImage(color, outline));
			outline.dispose();
			color.dispose();
		}
	}

	public void registerColor(Object object, int red, int green, int blue) {
		Color color = (Color)m_colors.get(object);
		// A repeated key is ignored and the first RGB wins.
		if (color == null) {
			color = new Color(m_display, red, green, blue);
			m_colors.put(object, color);
			m_images.put(object, createImage(color, null));
		}
	}

	public void unRegisterColor(Object object) {
		// A null key is ignored.
		if (object != null) {
			Color color = (Color)m_colors.remove(object);
			if (color != null) {
				color.dispose();
			}
			Image image = (Image)m_images.remove(object);
			if (image != null) {
				image.dispose();
			}
		}
	}

	public Image getColoredImage(Object element) {
		return (Image)m_images.get(element);
	}

	public void clear() {
		for (Iterator it = m_images.values().iterator(); it.hasNext();) {
			Image image = (Image)it.next();
			image.dispose();
		}
		for (Iterator it = m_colors.values().iterator(); it.hasNext();) {
			Color color = (Color)it.next();
			color.dispose();
		}

		m_images.clear();
		m_colors.clear();
	}

	public void dispose() {
		clear();
	}

}
