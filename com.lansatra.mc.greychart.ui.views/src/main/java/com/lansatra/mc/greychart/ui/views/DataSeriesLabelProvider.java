package com.lansatra.mc.greychart.ui.views;

import com.lansatra.mc.greychart.ui.model.ChartDescriptor;
import com.lansatra.mc.greychart.ui.model.DataSeriesDescriptor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Labels data series descriptors with their name and a square of their line colour.
 */
public class DataSeriesLabelProvider extends LabelProvider {
	private final Display m_display;
	private final int m_imageSize;
	/** One square per colour, disposed with the provider. */
	private final Map<Integer, Image> m_images = new HashMap<Integer, Image>();

	/**
	 * @param chartDescriptor
	 *            the chart of the series; may be null, the series carry all that is shown
	 * @param imageSize
	 *            width and height of the colour squares in pixels
	 */
	public DataSeriesLabelProvider(ChartDescriptor chartDescriptor, Display display, int imageSize) {
		m_display = display;
		m_imageSize = imageSize;
	}

	@Override
	public String getText(Object element) {
		return ((DataSeriesDescriptor) element).getName();
	}

	@Override
	public Image getImage(Object element) {
		java.awt.Color awtColor = ((DataSeriesDescriptor) element).getLineColor().getAWTColor();
		Image image = m_images.get(awtColor.getRGB());
		if (image != null) {
			return image;
		}
		image = new Image(m_display, m_imageSize, m_imageSize);
		Color color = new Color(m_display, awtColor.getRed(), awtColor.getGreen(), awtColor.getBlue());
		GC gc = new GC(image);
		gc.setBackground(color);
		gc.fillRectangle(0, 0, m_imageSize, m_imageSize);
		gc.dispose();
		color.dispose();
		m_images.put(awtColor.getRGB(), image);
		return image;
	}

	@Override
	public void dispose() {
		for (Image image : m_images.values()) {
			image.dispose();
		}
		m_images.clear();
		super.dispose();
	}
}
