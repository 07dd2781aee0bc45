/*
 * Hosts a Swing component inside an SWT canvas by painting the component into an offscreen AWT
 * image and drawing that image on each SWT paint event. The AWT image's byte array is also the
 * data of an SWT ImageData. Both are rebuilt together on the first paint and whenever the client
 * area changes size.
 */
package com.lansatra.mc.console.ui.attributes;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

import javax.swing.JComponent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class SwingComponentWrapperCanvas extends Canvas {

	private JComponent swingComponent;
	private ImageData imageDataSWT;
	private BufferedImage imageAWT;
	private Graphics2D graphicsAWT;

	private int lastDesiredWidth;

	public SwingComponentWrapperCanvas(Composite parent, JComponent swingComponent) {
		this(parent, swingComponent, SWT.NO_BACKGROUND);
	}

	public SwingComponentWrapperCanvas(Composite parent, JComponent swingComponent, int style) {
		super(parent, style);
		this.swingComponent = swingComponent;
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				paint(e);
			}
		});
	}

	public void paint(PaintEvent e) {
		Rectangle rect = getClientArea();
		// The width is checked against the last requested width, not the image width, because the
		// image may have been widened beyond the requested width.
		if (imageDataSWT == null || lastDesiredWidth != rect.width || imageDataSWT.height != rect.height) {
			lastDesiredWidth = rect.width;
			// Widen the image until its 24-bit scanlines are 4-byte aligned
			int width = rect.width;
			// Row bytes are 3 times the width and must be divisible by 4. For width 10 that gives
			// 30 bytes, and 30 % 4 is 2; width 11 gives 33; width 12 gives 36, which passes, so
			// the image is 12 pixels wide.
			while ( ( ( ( width * 24 ) + 7 ) / 8 + 2 ) / 3 * 3 % 4 != 0) {
				width++;
			}
			imageAWT = new BufferedImage(width, rect.height, BufferedImage.TYPE_3BYTE_BGR);
			PaletteData vpPalette = new PaletteData(0xFF, 0xFF00, 0xFF0000);
			int scanlinePad = 3;
			byte[] byteData = ( (DataBufferByte)(imageAWT.getRaster().getDataBuffer())).getData();
			graphicsAWT = imageAWT.createGraphics();
	
			imageDataSWT = new ImageData(width, rect.height, 24, vpPalette, scanlinePad, byteData);
		}
		// The component is sized to the client area, not to the widened image.
		swingComponent.setSize(rect.width, rect.height);
		swingComponent.paint(graphicsAWT);
		// FIXME: This seems to be a bit fragile
		try {
			// An SWT image is created and disposed within each paint call. If an
			// ArrayIndexOutOfBoundsException occurs, nothing is drawn for that paint.
			Image img = new Image(e.display, imageDataSWT);
			e.gc.drawImage(img, rect.x, rect.y);
			img.dispose();
		} catch (ArrayIndexOutOfBoundsException aioobe) {
			// Ignored
		}
	}

}
