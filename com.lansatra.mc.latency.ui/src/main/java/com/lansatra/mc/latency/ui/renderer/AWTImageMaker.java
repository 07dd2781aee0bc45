/*
 * Renders one row of sampled data into two one-pixel-high images, one column per sample. Columns
 * between start and end come from the foreground sampler, and the rest come from the background
 * sampler through a color function. Callers configure it with setUp and the color setters, then
 * call rebuild, then draw getImage and getSecondImage. The second image differs only in marking
 * the first column of each new foreground event black, so alternating the two images gives dashed
 * boundaries.
 */
package com.lansatra.mc.latency.ui.renderer;

import com.lansatra.jra.model.la.Event;
import com.lansatra.jra.model.range.IRange;
import com.lansatra.mc.dtrace.events.code.MCColor;
import com.lansatra.mc.latency.ui.graph.GraphHelper;
import com.lansatra.mc.latency.ui.sampler.ISampler;
import com.lansatra.mc.latency.ui.uimodel.UIEventType;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class AWTImageMaker {
	private ISampler m_forgroundSampler;

	private ISampler m_backgroundSampler;

	private BufferedImage m_image;

	private BufferedImage m_cpImage;
	
	public ColorFunction m_colorFunction;

	private MCColor m_missingForeground;

	protected MCColor m_selectedColor = new MCColor(0, 0, 150);

	protected MCColor m_workSetColor = new MCColor(200, 200, 240);

	private int m_start;

	private int m_end;

	/**
	 * Reused pixel rows for the two images; they are reallocated only when the sample count
	 * changes.
	 */
	private int[] m_buffer = new int[0];

	private int[] m_secondBuffer = new int[0];
	
	public BufferedImage getImage() {
		return m_image;
	}
	
	/**
	 * Columns from start to end show the foreground. Columns outside that span use the background
	 * color function, and are left as they are when there is no background sampler.
	 */
	void setUp(ISampler foregroundComponent, ISampler backgroundComponent, int start, int end) {
		m_forgroundSampler = foregroundComponent;
		m_backgroundSampler = backgroundComponent;
		m_start = start;
		m_end = end;
	}

	public void setMissingForegroundColor(MCColor missing) {
		m_missingForeground = missing;
	}

	public void setBackgroundColorFunction(ColorFunction colorFunction) {
		m_colorFunction = colorFunction;
	}

	public void setSelectedColor(MCColor selectedColor) {
		m_selectedColor = selectedColor;
	}

	public void setWorkSetColor(MCColor workSet) {
		m_workSetColor = workSet;
	}
	
	public void rebuild(Graphics2D graphics2D) {
		
		int blackRGB = Color.BLACK.getRGB();

		// The background sampler's size wins when both samplers exist; with neither, size stays
		// zero.
		int size = 0;
		IRange[] f_maxRAnges = null;
		double[] f_maxValues = null;
		double[] b_maxValues = null;

		if (m_forgroundSampler != null){
			f_maxValues = m_forgroundSampler.getSampleInfo().getTotal();
			f_maxRAnges = m_forgroundSampler.getSampleInfo().getMaxRanges();
			size = m_forgroundSampler.getSampleInfo().getSize();
		}

		if (m_backgroundSampler != null) {
			b_maxValues = m_backgroundSampler.getSampleInfo().getTotal();
			size = m_backgroundSampler.getSampleInfo().getSize();
		}
		
		// Images are recreated only when the width changes, so a stable width reuses them across
		// rebuilds.
		if (m_image == null || m_image.getWidth() != size) {
			GraphicsConfiguration config = graphics2D.getDeviceConfiguration();
			m_image = config.createCompatibleImage(size, 1);
			m_cpImage = config.createCompatibleImage(size, 1);
		}
		
		if (m_buffer.length != size) {
			m_buffer = new int[size];
			m_secondBuffer = new int[size];
		}

		int index = 0;
		// m_colorFunction must be set whenever a background sampler is present.
		for (index = 0; b_maxValues != null && index < m_start && index < size; index++) {
			m_secondBuffer[index] = m_buffer[index] = m_colorFunction.evaluate(b_maxValues[index]);
		}
		
		if (m_forgroundSampler != null) {

			// The start column itself becomes a black edge marker, so foreground columns begin one
			// past it.
			if (m_start > 0 && m_start < size){
				m_secondBuffer[m_start] = m_buffer[m_start] = blackRGB;
			}
		
			index = Math.max(m_start + 1, 0);
			Event lastForegroundEvent = null;
			// dec darkens each channel by 30 on the first column of a new event and fades back by
			// 3 per column; for example, red 200 shows as 170, 173, and so on, reaching 200 after
			// ten more columns.
			int dec = 0;
			for (; index < m_end && index < size; index++) {

				Event foregroundEvent = (Event)f_maxRAnges[index];
				if (lastForegroundEvent == foregroundEvent) {
					if (dec < 0) {
						dec += 3;
					}
				} else {
					if (index != 0) {
						dec = -30;
					}
				}
				if (foregroundEvent == null) {
					// setMissingForegroundColor must have been called if the sampler can report no
					// event for a column.
					m_secondBuffer[index] = m_buffer[index] = m_missingForeground.getAWTColor().getRGB();
				} else {
					// 0x10 marks a selected event
					if ((foregroundEvent.getInfoFlags() & GraphHelper.IS_PART_OF_GRAPH_SELECTION_SET) > 0) {
						m_buffer[index] = GraphHelper.SELECTED_COLOR.getAWTColor().getRGB();
					} else {
						int rgb = ((UIEventType)foregroundEvent.getEventType().getUserData()).getEventColorFunction().evaluate(f_maxValues[index]);
						Color originalColor = new Color(rgb);
						Color c = new Color(Math.max(originalColor.getRed()
								+ dec, 0), Math.max(
								originalColor.getGreen() + dec, 0), Math
								.max(originalColor.getBlue() + dec, 0));
						m_buffer[index] = c.getRGB();
					}
					// A new event starts with a black column in the second image only.
					if (lastForegroundEvent != foregroundEvent && index != 0) {
						m_secondBuffer[index] = blackRGB;
					} else {
						m_secondBuffer[index] = m_buffer[index];
					}
				}
				
				lastForegroundEvent = foregroundEvent;

			}

			if (m_end > 0 && m_end < size - 1){
				m_secondBuffer[m_end] = m_buffer[m_end] = blackRGB;
			}
		}

		// Background resumes just past the end marker; a negative end makes it start at column
		// zero.
		index = Math.max(m_end + 1, 0);
		for (; b_maxValues != null && index < size; index++) {
			m_secondBuffer[index] = m_buffer[index] = m_colorFunction.evaluate(b_maxValues[index]);
		}
		m_image.setRGB(0, 0, size, 1, m_buffer, 0, size);
		m_cpImage.setRGB(0, 0, size, 1, m_secondBuffer, 0, size);



	}

	public Image getSecondImage() {
		return m_cpImage;	
	}
}
