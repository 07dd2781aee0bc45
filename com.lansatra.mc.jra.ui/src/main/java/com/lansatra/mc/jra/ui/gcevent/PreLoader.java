package com.lansatra.mc.jra.ui.gcevent;

import com.lansatra.mc.jra.ui.JRAPlugin;
import com.lansatra.mc.jra.ui.chart.JraChart;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.util.logging.Level;

import javax.swing.JComponent;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;

/**
 * Paints a chart once off-screen so the AWT image and chart classes are loaded early. Any
 * Exception is only logged at INFO; Errors are not caught.
 */
class PreLoader implements Runnable {

	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		try {
			int width = 100;
			int height = 100;
			BufferedImage imageAWT = new BufferedImage(width, height,
					BufferedImage.TYPE_3BYTE_BGR);

			PaletteData vpPalette = new PaletteData(0x0000ff, 0x00ff00, 0xff0000);
			// Three bytes per pixel: 100 pixels wide gives 300 bytes per row.
			int scanlinePad = width * 3;
			byte[] byteData = ((DataBufferByte) imageAWT.getRaster()
					.getDataBuffer()).getData();
			Graphics2D graphicsAWT = imageAWT.createGraphics();
			// The ImageData result is discarded; it is constructed only for the class loading.
			new ImageData(width, height, 24, vpPalette, scanlinePad,
					byteData);

			JraChart graph = new JraChart();
			paintRecursive(graph, graphicsAWT);
		} catch (Exception t) {
			JRAPlugin.getDefault().getLogger().log(Level.INFO, "Could not preload Swing classes", t); //$NON-NLS-1$
		}
	}

	/**
	 * @param g
	 *            The normalized graphics object (i.e. BufferedImage graphics
	 *            object) which all components in the hierarchy paint to.
	 */
	public void paintRecursive(Component comp, Graphics2D g) {
		// Get position of component in the coordinate system of its parent.
		Point pos = comp.getLocation();
		// Swing paints its own children; the offset is undone after the children are painted.
		g.translate(pos.x, pos.y);
		comp.paint(g);

		if (comp instanceof Container && !(comp instanceof JComponent)) {
			Container cont = (Container) comp;
			int count = cont.getComponentCount();
			// Children are painted from the last index to the first.
			for (int i = count - 1; i >= 0; i--) {
				Component child = cont.getComponent(i);
				paintRecursive(child, g);
			}
		}
		g.translate(-pos.x, -pos.y);
	}

}
