package com.lansatra.mc.dtrace.events.code;

import com.lansatra.mc.common.persistence.ISettingFetcher;
import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.common.persistence.Setting;
import com.lansatra.mc.common.xml.XmlEnabled;
import com.lansatra.mc.common.xml.XmlToolkit;

import java.awt.Color;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.RGB;
import org.w3c.dom.Element;

/**
 * A MissionControl Color...
 */
public class MCColor implements XmlEnabled {
	public static final String XML_TAG = "color";
	public static final String COLOR_COMPONENT_RED = "red";
	public static final String COLOR_COMPONENT_GREEN = "green";
	public static final String COLOR_COMPONENT_BLUE = "blue";
	public static final String COLOR_COMPONENT_ALPHA = "alpha";
	private final Setting m_settings = new Setting(XML_TAG);

	static {
		PersistenceToolkit.registerFetcher(MCColor.class, new ISettingFetcher<MCColor>() {
			public Setting getSetting(MCColor color) {
				return color.m_settings;
			}
		});
	}
	// Lazily rebuilt from the settings when not yet set
	private Color m_color;

	/**
	 * Defaults to opaque black, RGB 0 and alpha 255; only the settings are written, and m_color
	 * stays null until the first read rebuilds it.
	 */
	public MCColor() {
		m_settings.setChildObject(COLOR_COMPONENT_RED, 0);
		m_settings.setChildObject(COLOR_COMPONENT_GREEN, 0);
		m_settings.setChildObject(COLOR_COMPONENT_BLUE, 0);
		m_settings.setChildObject(COLOR_COMPONENT_ALPHA, 255);
	}

	/**
	 * Create a new MCColor.
	 */
	public MCColor(int red, int green, int blue) {
		setColor(red, green, blue, 255);
	}

	public MCColor(int red, int green, int blue, int alpha) {
		setColor(red, green, blue, alpha);
	}

	/**
	 * Create a new MCColor from an AWT color.
	 */
	public MCColor(Color color) {
		setColor(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
	}

	/**
	 * Creates a copy of this color, but expensive since it touches the settings object.
	 */
	public MCColor create() {
		initialize();
		return new MCColor(m_color);
	}

	public Color getAWTColor() {
		initialize();
		return m_color;
	}

	/**
	 * @return the red value.
	 */
	public int getRed() {
		initialize();
		return m_color.getRed();
	}

	/**
	 * @return the green value.
	 */
	public int getGreen() {
		initialize();
		return m_color.getGreen();
	}
	/**
	 * @return the alpha value.
	 */
	public int getAlpha() {
		initialize();
		return m_color.getAlpha();
	}
	/**
	 * @return the blue value.
	 */
	public int getBlue() {
		initialize();
		return m_color.getBlue();
	}

	/**
	 * Set red, green and blue from an SWT RGB; alpha is kept.
	 */
	public void setRGB(RGB rgb) {
		setColor(rgb.red, rgb.green, rgb.blue, getAlpha());
	}

	/**
	 * Creates a new SWT color with the same red, green and blue on the device. The caller owns it and
	 * must dispose it.
	 */
	public org.eclipse.swt.graphics.Color createSWTColor(Device device) {
		return new org.eclipse.swt.graphics.Color(device, getRed(), getGreen(), getBlue());
	}

	/**
	 * Reads the components stored by saveDialogSettings. Components missing from the settings keep
	 * their current values.
	 */
	public void loadDialogSettings(IDialogSettings settings) {
		setColor(getDialogSetting(settings, COLOR_COMPONENT_RED, getRed()), getDialogSetting(settings, COLOR_COMPONENT_GREEN,
				getGreen()), getDialogSetting(settings, COLOR_COMPONENT_BLUE, getBlue()), getDialogSetting(settings,
				COLOR_COMPONENT_ALPHA, getAlpha()));
	}

	public void saveDialogSettings(IDialogSettings settings) {
		settings.put(COLOR_COMPONENT_RED, getRed());
		settings.put(COLOR_COMPONENT_GREEN, getGreen());
		settings.put(COLOR_COMPONENT_BLUE, getBlue());
		settings.put(COLOR_COMPONENT_ALPHA, getAlpha());
	}

	private static int getDialogSetting(IDialogSettings settings, String key, int defaultValue) {
		if (settings.get(key) == null) {
			return defaultValue;
		}
		try {
			return settings.getInt(key);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Set the red value.
	 */
	public void setRed(int red) {
		// Each single-component setter reads the other three first, which triggers initialize.
		setColor(red, getGreen(), getBlue(), getAlpha());
	}

	/**
	 * Set the green value.
	 */
	public void setGreen(int green) {
		setColor(getRed(), green, getBlue(), getAlpha());
	}

	/**
	 * Set the blue value.
	 */
	public void setBlue(int blue) {
		setColor(getRed(), getGreen(), blue, getAlpha());
	}

	/**
	 * Set the alpha value.
	 */
	public void setAlpha(int alpha) {
		setColor(getRed(), getGreen(), getBlue(), alpha);
	}

	@Override
	public String toString() {
		// The identity hash tells apart distinct instances that have equal components.
		return "RGBA = {" + getRed() + ", " + getGreen() + ", " + getBlue() + ", " + getAlpha() + "} " + System.identityHashCode(this);
	}

	/**
	 * Alpha is not exported, and initializeFromXml reads it back as 255, so an XML round trip
	 * makes the color opaque; missing components read as 0.
	 */
	public void exportToXml(Element parentNode) {
		Element colorNode = XmlToolkit.createElement(parentNode, getComponentTag());
		XmlToolkit.setSetting(colorNode, COLOR_COMPONENT_RED, Integer.toString(getRed()));
		XmlToolkit.setSetting(colorNode, COLOR_COMPONENT_GREEN, Integer.toString(getGreen()));
		XmlToolkit.setSetting(colorNode, COLOR_COMPONENT_BLUE, Integer.toString(getBlue()));
	}

	public String getComponentTag() {
		return XML_TAG;
	}

	public void initializeFromXml(Element node) throws Exception {
		setColor(XmlToolkit.getSetting(node, COLOR_COMPONENT_RED, 0), XmlToolkit.getSetting(node, COLOR_COMPONENT_GREEN, 0), XmlToolkit
				.getSetting(node, COLOR_COMPONENT_BLUE, 0), 255);
	}

	/**
	 * Rebuilds m_color from the stored components when it is null, as after the no-argument
	 * constructor.
	 */
	private void initialize() {
		if (m_color == null) {
			setColor(m_settings.getChildObject(COLOR_COMPONENT_RED, Integer.class), m_settings.getChildObject(
					COLOR_COMPONENT_GREEN, Integer.class),
					m_settings.getChildObject(COLOR_COMPONENT_BLUE, Integer.class), m_settings.getChildObject(
							COLOR_COMPONENT_ALPHA, Integer.class));
		}
	}

	/**
	 * Settings and the AWT color are written together so the two agree; components must lie in 0
	 * to 255, or the Color constructor throws IllegalArgumentException after the settings are
	 * written.
	 */
	private void setColor(int red, int green, int blue, int alpha) {
		m_settings.setChildObject(COLOR_COMPONENT_RED, red);
		m_settings.setChildObject(COLOR_COMPONENT_GREEN, green);
		m_settings.setChildObject(COLOR_COMPONENT_BLUE, blue);
		m_settings.setChildObject(COLOR_COMPONENT_ALPHA, alpha);
		m_color = new Color(red, green, blue, alpha);
	}

	/**
	 * Accepts what Color.decode understands, such as "#FF8000" or "0xFF8000", always opaque; null,
	 * empty or undecodable input gives null.
	 */
	public static MCColor createFromInternetColorString(String string) {
		if (string != null && string.length() > 0) {
			try {
				return new MCColor(Color.decode(string));
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}
}
