/*
 * Checks that AWTImageMaker draws a one-pixel-high lane from a foreground sampler with no
 * background sampler. A stub sampler returns a fixed six-slot SampleInfo, and the built image is
 * then checked column by column.
 */
package com.lansatra.mc.latency.ui.renderer;

import static org.junit.Assert.assertEquals;

import com.lansatra.jra.model.range.IRange;
import com.lansatra.jra.model.range.IRangeFilter;
import com.lansatra.mc.dtrace.events.code.MCColor;
import com.lansatra.mc.latency.ui.sampler.ISampler;
import com.lansatra.mc.latency.ui.sampler.SampleInfo;

import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * The rows of one lane: the foreground span between the start and end columns, framed by black
 * markers.
 */
public class AWTImageMakerTest {

	@Test
	public void testForegroundWithoutBackground() {
		final SampleInfo info = new SampleInfo(6);
		// The stub's sample does nothing, so the SampleInfo stays as it was constructed.
		ISampler foreground = new ISampler() {
			public void setInput(Object input) {
			}

			public boolean needsStructuralRefresh(IRange range, int scanLineWidth) {
				return false;
			}

			public SampleInfo getSampleInfo() {
				return info;
			}

			public void sample(IRangeFilter filter) {
			}
		};
		MCColor missing = new MCColor(10, 20, 30);
		AWTImageMaker maker = new AWTImageMaker();
		// The background is null and the span runs over columns 1 to 4, so the asserts below
		// expect black at both ends and the missing-foreground color inside.
		maker.setUp(foreground, null, 1, 4);
		maker.setMissingForegroundColor(missing);
		maker.rebuild(new BufferedImage(6, 1, BufferedImage.TYPE_INT_RGB).createGraphics());
		BufferedImage row = maker.getImage();
		assertEquals(6, row.getWidth());
		assertEquals(java.awt.Color.BLACK.getRGB(), row.getRGB(1, 0));
		assertEquals(missing.getAWTColor().getRGB(), row.getRGB(2, 0));
		assertEquals(java.awt.Color.BLACK.getRGB(), row.getRGB(4, 0));
	}
}
