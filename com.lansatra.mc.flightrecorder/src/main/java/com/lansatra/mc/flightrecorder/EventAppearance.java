package com.lansatra.mc.flightrecorder;

import java.awt.Color;
import java.util.Random;

/**
 * Colours for event types and producers.
 */
public final class EventAppearance {

	private EventAppearance() {
	}

	/**
	 * @param key
	 *            an event type path or a producer URI
	 * @return a colour picked from the key, the same for the same key
	 */
	public static Color getColor(String key) {
		Random r = new Random(key.hashCode());
		return Color.getHSBColor(r.nextFloat(), 0.6f, 0.9f);
	}
}
