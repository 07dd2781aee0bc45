package com.lansatra.mc.console.ui.attributes;

import com.lansatra.mc.common.xml.XmlEnabled;
import com.lansatra.mc.common.xml.XmlToolkit;

import java.awt.Color;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Element;

/**
 * Encapsulates data on a color used by an attribute.
 */
public class AttributeColorData implements XmlEnabled {
	public static String TAG_ATTRIBUTE_COLOR_DATA = "AttributeColorData";
	public static String SETTING_RED_VALUE = "RedValue";
	public static String SETTING_GREEN_VALUE = "GreenValue";
	public static String SETTING_BLUE_VALUE = "BlueValue";

	/**
	 * The AWT color is the persisted value; the SWT thumbnail is built from it.
	 */
	private Color awtColor;
	private Image colorThumbnail;

	/**
	 * No argument constructor needed by XmlEnabled. This constructor should not be used.
	 */
	public AttributeColorData() {
		// Empty since this constructor should not be used, but be callable
	}

	/**
	 * Create a new AttributeColorData holding the given java.awt.Color.
	 * @param c The color to hold.
	 */
	public AttributeColorData(Color c) {
		this.awtColor = c;
	}

	/**
	 * @return Color this AttributeColorData describes.
	 */
	public Color getAWTColor() {
		return awtColor;
	}

	/**
	 * Returns a thumbnail image of this color.
	 * @return An image of unspecified size.
	 */
	public Image getColorThumbnail() {
		// Built once and cached, so the color at the first call is the one drawn. Example for the
		// 16x16 image: a white fill covers pixels 0..14, the color fills 1..13, and the black
		// outline spans 1..14.
		if (colorThumbnail == null) {
			colorThumbnail = new Image(Display.getDefault(), 16, 16);
			GC gc = new GC(colorThumbnail);
			org.eclipse.swt.graphics.Color c = new org.eclipse.swt.graphics.Color(Display.getDefault(), 255, 255, 255);
			gc.setBackground(c);
			gc.fillRectangle(0, 0, 15, 15);
			// Each SWT Color is disposed right after painting; the image keeps the pixels.
			c.dispose();
			c = new org.eclipse.swt.graphics.Color(Display.getDefault(), awtColor.getRed(), awtColor.getGreen(), awtColor.getBlue());
			gc.setBackground(c);
			gc.fillRectangle(1, 1, 13, 13);
			c.dispose();
			c = new org.eclipse.swt.graphics.Color(Display.getDefault(), 0, 0, 0);
			gc.setForeground(c);
			gc.drawRectangle(1, 1, 13, 13);
			c.dispose();
			gc.dispose();
		}
		return colorThumbnail;
	}


	/* (non-Javadoc)
	 * @see com.lansatra.mc.rjmx.xml.XmlEnabled#exportToXml(org.w3c.dom.Element)
	 */
	public void exportToXml(Element parentNode) {
		Element e = XmlToolkit.addChildElement(parentNode, getComponentTag());
		XmlToolkit.setSetting(e, SETTING_RED_VALUE, Integer.toString(awtColor.getRed()));
		XmlToolkit.setSetting(e, SETTING_GREEN_VALUE, Integer.toString(awtColor.getGreen()));
		XmlToolkit.setSetting(e, SETTING_BLUE_VALUE, Integer.toString(awtColor.getBlue()));
	}

	/* (non-Javadoc)
	 * @see com.lansatra.mc.rjmx.xml.XmlEnabled#getComponentTag()
	 */
	public String getComponentTag() {
		return TAG_ATTRIBUTE_COLOR_DATA;
	}

	/* (non-Javadoc)
	 * @see com.lansatra.mc.rjmx.xml.XmlEnabled#initializeFromXml(org.w3c.dom.Element)
	 */
	public void initializeFromXml(Element node) throws Exception {
		// If a setting comes back null, Integer.parseInt throws NumberFormatException. A component
		// outside 0..255 makes the Color constructor throw IllegalArgumentException.
		awtColor = new Color(Integer.parseInt(XmlToolkit.getSetting(node, SETTING_RED_VALUE, null)),
							Integer.parseInt(XmlToolkit.getSetting(node, SETTING_GREEN_VALUE, null)),
							Integer.parseInt(XmlToolkit.getSetting(node, SETTING_BLUE_VALUE, null)));
	}
}
