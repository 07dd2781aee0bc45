/*
 * Shows a Swing component inside an SWT canvas by painting it offscreen. On each SWT paint the
 * component is sized to the client area and drawn into an AWT BufferedImage, and that image's
 * pixels are wrapped as SWT ImageData and drawn. The AWT buffer, its Graphics2D and the ImageData
 * share one byte array, and they are rebuilt only when the client area size changes.
 */
package com.lansatra.mc.latency.ui.graph;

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

	public SwingComponentWrapperCanvas(Composite parent, JComponent swingComponent) {
		this(parent, swingComponent, SWT.NO_BACKGROUND);
	}

	public SwingComponentWrapperCanvas(Composite parent, JComponent swingComponent, int style) {
		super(parent, style);
		this.swingComponent = swingComponent;

		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				SwingComponentWrapperCanvas.this.paint(e);
			}
		});
	}

	public void paint(PaintEvent e) {
		Rectangle rect = getClientArea();
		if (imageDataSWT == null || imageDataSWT.width != rect.width || imageDataSWT.height != rect.height) {
			imageAWT = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_3BYTE_BGR);
			// The masks match the blue-green-red byte order of the AWT raster. Padding rows to a
			// multiple of width times three keeps each SWT row exactly as long as a raster row.
			PaletteData vpPalette = new PaletteData(0xff, 0xff00, 0xff0000);
			int scanlinePad = rect.width * 3;
			byte[] byteData = ((DataBufferByte) imageAWT.getRaster().getDataBuffer()).getData();
			graphicsAWT = imageAWT.createGraphics();
			imageDataSWT = new ImageData(rect.width, rect.height, 24, vpPalette, scanlinePad, byteData);
		}

		swingComponent.setSize(rect.width, rect.height);
		// Sets the net vertical translation to minus clipStart, whatever it was before: with
		// clipStart 120 and a prior translation of -120 the call translates by 0.
		graphicsAWT.translate(0, -graphicsAWT.getTransform().getTranslateY() - clipStart);
		swingComponent.update(graphicsAWT);
		try {
			Image img = new Image(e.display, imageDataSWT);
			e.gc.drawImage(img, rect.x, rect.y);
			img.dispose();
		} catch (java.lang.ArrayIndexOutOfBoundsException aie) {
			// Ignored; the image is simply not drawn this time.
		}
	}

	private int clipStart = 0;

	/**
	 * Takes effect at the next paint; it does not request a redraw itself.
	 */
	public void setClipStart(int y) {
		this.clipStart = y;
	}
}
