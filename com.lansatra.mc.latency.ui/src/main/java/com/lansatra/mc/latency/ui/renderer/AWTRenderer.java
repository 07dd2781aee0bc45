/*
 * Draws a chart row with Java2D. It takes the Graphics2D to use through setRenderingContext,
 * builds or reuses an AWTImageMaker stored on the row's RenderInfo, and stretches the resulting
 * one-pixel-high images over the row's height. Text and edge highlights are drawn directly on the
 * same Graphics2D.
 */
package com.lansatra.mc.latency.ui.renderer;

import com.lansatra.mc.latency.ui.config.ChartConfig;
import com.lansatra.mc.latency.ui.graph.GraphHelper;
import com.lansatra.mc.latency.ui.sampler.ISampler;
import com.lansatra.mc.latency.ui.uimodel.VisibilityVisitor;
import com.lansatra.mc.latency.ui.uimodel.Visitable;

import java.awt.Color;
import java.awt.Graphics2D;

public class AWTRenderer extends ThreadRenderer {

	private Graphics2D m_graphics2D;

	public AWTRenderer(ObjectLocator locator, ChartConfig config, VisibilityVisitor visibility) {
		super(locator, config, visibility);
	}
	
	/**
	 * This must be called before any render method, since every drawing call here uses this
	 * context.
	 */
	public void setRenderingContext(Object context) {
		m_graphics2D = (Graphics2D)context;
	}
	
	private Graphics2D getGraphic2D() {
		return m_graphics2D;
	}
	
	protected void renderText(final String text, final int x, final int y) {
		Graphics2D g = getGraphic2D();
		g.drawString(text, x, y);
	}

	protected void renderNativeComponent(RenderInfo forgroundRenderingInfo, RenderInfo backgroundRenderingInfo, int height) {
		if (height == 0) {
			return;
		}

		// Foreground info is preferred, so the cached image maker and the dirty flag live on it
		// when it is present.
		final RenderInfo info;
		if (forgroundRenderingInfo != null) {
			info = forgroundRenderingInfo;
		} else {
			info = backgroundRenderingInfo;
		}

		
		AWTImageMaker imageMaker = (AWTImageMaker)info.getImageMaker();

		if (imageMaker == null) {
			imageMaker = new AWTImageMaker();
			info.setImageMaker(imageMaker);
		}

		// The images are rebuilt only while the dirty flag is set; callers must set it again when
		// samples or colors change.
		if (info.isNonStructuralDirty()) {

			ISampler foregroundSampler = forgroundRenderingInfo == null ? null : forgroundRenderingInfo.getSampleComponent();
			ISampler backgroundSampler = backgroundRenderingInfo == null ? null : backgroundRenderingInfo.getSampleComponent();

			// Background only: place the foreground range past the end of
			// the scan line
			if (info == backgroundRenderingInfo) {
				// With start and end both past the scan line width, every column is filled from
				// the background.
				imageMaker.setUp(foregroundSampler, backgroundSampler, getScanLineWidth() + 1, getScanLineWidth() + 1);
			} else {
				imageMaker.setUp(foregroundSampler, backgroundSampler, getStartIndex(),	getEndIndex());
			}
			
			if (foregroundSampler != null) {
				imageMaker.setMissingForegroundColor(forgroundRenderingInfo.getColor());
			}

			if (backgroundSampler != null) {
				imageMaker.setBackgroundColorFunction(backgroundRenderingInfo.getColorFunction());
			}
	
			
			imageMaker.rebuild(getGraphic2D());
			info.setNonStructuralDirty(false);
			
		}
			
		// Rows alternate in pairs: rows 0 and 1 use the marked image, rows 2 and 3 the plain one,
		// and so on, which turns event boundaries into dashed lines.
		for (int n = 0; n < height; n++) {
			if ((n / 2) % 2 == 0) {
				getGraphic2D().drawImage(imageMaker.getSecondImage(), 0, getScanLine() + n, Color.BLACK, null);
			} else {
				getGraphic2D().drawImage(imageMaker.getImage(), 0, getScanLine() + n, Color.BLACK, null);
			} 
		}
	}

	
	protected void renderEdge(int height, Visitable object) {
		if (height > 0) {
			int index = getScanLine();
			renderBackdrop(height, object);
			getGraphic2D().setColor(getChartConfig().getEdgeColor());
			if (m_leftEdge == GraphHelper.RIGHT_INFINITY || m_rightEdge == GraphHelper.LEFT_INFINITY) {
				return;
			}
			int l = Math.max(0, m_leftEdge);
			int r = Math.min(getScanLineWidth(), m_rightEdge);
			// The width counts both edges, so l 10 and r 12 fill three pixels.
			getGraphic2D().fillRect(l, index, r - l + 1, height);

		}
		
	}
}
