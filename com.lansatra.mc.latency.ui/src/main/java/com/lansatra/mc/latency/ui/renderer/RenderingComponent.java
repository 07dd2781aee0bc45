/*
 * Swing component that hands each paint's Graphics2D and current size to an AWTRenderer and asks
 * it to draw from the top.
 */
package com.lansatra.mc.latency.ui.renderer;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

public class RenderingComponent extends JComponent {
	private static final long serialVersionUID = 234623323L;

	private final AWTRenderer m_renderer;

	public RenderingComponent(AWTRenderer render) {
		m_renderer = render;
	}

	protected void paintComponent(Graphics graphics) {

		Graphics2D g2 = (Graphics2D)graphics;

		m_renderer.setScanLine(0);
		m_renderer.setScanLineWidth(getWidth());
		m_renderer.setHeight(getHeight());
		// Set before render, which draws through this context.
		m_renderer.setRenderingContext(g2);
		m_renderer.render();

	}
	
	public ThreadRenderer getRenderer() {
		return m_renderer;
	}
}
