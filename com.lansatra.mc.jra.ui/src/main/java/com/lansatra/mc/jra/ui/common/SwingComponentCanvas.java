package com.lansatra.mc.jra.ui.common;

import com.lansatra.mc.core.CorePlugin;

import java.awt.Graphics2D;

import javax.swing.JComponent;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * This is an SWT Canvas widget that fits one arbitrary JComponent, painting it
 * into an offscreen AWT image that is then drawn with SWT.
 */

public class SwingComponentCanvas extends Canvas implements PaintListener {

	/**
	 * Painted off-screen only. The component is never placed in an AWT window.
	 */
	protected JComponent m_jcomponent;

	public final JComponent getJComponent() {
		return m_jcomponent;
	}

	public SwingComponentCanvas(Composite parent, JComponent jComponent,
			int style) {
		super(parent, style);
		m_jcomponent = jComponent;
		init();
	}

	public final void init() {
		addPaintListener(this);
	}

	public boolean useAntiAliasing() {
		return CorePlugin.getDefault().getPreferenceStore().getBoolean(
				"graphics.antialiasing");
	}

	// These three attributes are used to avoid object instantiating for every
	// call to paint
	private ImageData imageDataSWT;
	private java.awt.image.BufferedImage imageAWT;
	private Graphics2D graphicsAWT;

	public void paintControl(PaintEvent e) {
		// First, get the available space
		Rectangle rect = getClientArea();
		// Align the component
		m_jcomponent.setSize(rect.width, rect.height);
		m_jcomponent.doLayout();

		// The buffers are rebuilt only when the client area size changes.
		if (imageDataSWT == null || imageDataSWT.width != rect.width
				|| imageDataSWT.height != rect.height) {
			// If the image/graphics has not been initialized or the client area
			// has changed size, reset/initialize them
			imageAWT = new java.awt.image.BufferedImage(rect.width, rect.height,
					java.awt.image.BufferedImage.TYPE_3BYTE_BGR);

			// Create an SWT ImageData with the same size as the client area,
			// sharing the byte buffer of the AWT image. 3 bytes are used per
			// pixel.
			final PaletteData vpPalette = new PaletteData(0x00ff, 0xff00,
					0xff0000);
			// Padding each row to a multiple of width*3 bytes makes the SWT row stride exactly
			// width*3. That matches the unpadded AWT raster.
			int scanlinePad = rect.width * 3;
			// SWT reads the AWT raster's own byte array, so AWT drawing appears in imageDataSWT
			// without copying.
			final byte[] byteData = ((java.awt.image.DataBufferByte) imageAWT.getRaster().getDataBuffer())
					.getData();
			
			graphicsAWT = imageAWT.createGraphics();
			if (useAntiAliasing()) {
				graphicsAWT.setRenderingHint(
						java.awt.RenderingHints.KEY_ANTIALIASING,
						java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
			} else {
				graphicsAWT.setRenderingHint(
						java.awt.RenderingHints.KEY_ANTIALIASING,
						java.awt.RenderingHints.VALUE_ANTIALIAS_OFF);
			}

			imageDataSWT = new ImageData(rect.width, rect.height, 24,
					vpPalette, scanlinePad, byteData);
		}
		
		paintRecursive(m_jcomponent, graphicsAWT);
		try {
			// A new Image is made from the shared data on each paint and disposed at once.
			Image img = new Image(e.display, imageDataSWT);
			e.gc.drawImage(img, rect.x, rect.y);
			img.dispose();
		} catch (ArrayIndexOutOfBoundsException ex) {
			System.out.println(ex.getMessage());
		}
	}

	/**
	 * Paints the component at its location, then recurses into the children of a non-Swing container
	 * from the last index to the first. The translation is undone after recursing.
	 */
	public void paintRecursive(java.awt.Component component,
			Graphics2D g) {
		// Next, get the shape of this component relative to its parent
		java.awt.Point translate = component.getLocation();
		g.translate(translate.x, translate.y);

		component.paint(g);
		if (component instanceof java.awt.Container
				&& !(component instanceof JComponent)) {
			java.awt.Container c = (java.awt.Container) component;
			int count = c.getComponentCount();
			for (int i = count - 1; i >= 0; i--) {
				paintRecursive(c.getComponent(i), g);
			}
		}
		// Move the point back to its original place
		g.translate(-translate.x, -translate.y);
	}
}
