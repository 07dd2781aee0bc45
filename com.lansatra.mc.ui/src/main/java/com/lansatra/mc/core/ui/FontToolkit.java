package com.lansatra.mc.core.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

/**
 * Derives fonts; the caller disposes of them.
 */
public final class FontToolkit {
	private FontToolkit() {
	}

	/**
	 * @param height
	 *            the height in points, or -1 to keep the height of the font
	 * @return a new font like the font, bold or not
	 */
	public static Font deriveFont(Device device, Font font, boolean bold, int height) {
		FontData[] data = font.getFontData();
		for (FontData fd : data) {
			fd.setStyle(bold ? fd.getStyle() | SWT.BOLD : fd.getStyle() & ~SWT.BOLD);
			if (height >= 0) {
				fd.setHeight(height);
			}
		}
		return new Font(device, data);
	}
}
