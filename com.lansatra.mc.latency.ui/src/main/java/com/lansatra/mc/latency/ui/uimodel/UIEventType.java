/*
 * Wraps one model event type for display, pairing it with the level type it belongs to. The
 * constructor fixes its colour from the event's RGB triplet, defaulting to red, and builds a
 * colour function that blends it with the level type's colour. Visibility and colour persist in a
 * settings section named after the event, nested inside the level type's section. Instances order
 * by name, which is what lets a level type keep them in a sorted set.
 */
package com.lansatra.mc.latency.ui.uimodel;

import com.lansatra.jra.model.la.EventType;
import com.lansatra.mc.dtrace.events.code.MCColor;
import com.lansatra.mc.core.ui.UISettable;
import com.lansatra.mc.latency.ui.renderer.ColorFunction;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.IDialogSettings;

public class UIEventType implements UISettable, Comparable {

	private static final String VISIBLE = "visible"; //$NON-NLS-1$
	private final EventType m_eventType;
	private final UILevelType m_uiLevelType;
	private final MCColor m_color;
	private final ColorFunction m_colorFunction;

	private final ArrayList m_valueTypes = new ArrayList();
	/**
	 * Visible by default, and it stays so when no stored value exists.
	 */
	private boolean m_visible = true;

	public UIEventType(EventType eventType, UILevelType uiLevelType) {
		m_eventType = eventType;
		m_uiLevelType = uiLevelType;
		// The level type must already be assigned and non-null here, because the colour function
		// below reads its colour.
		short[] rgb = eventType.getRGBTriplet();
		if (rgb == null) {
			// No color defined; use red
			m_color = new MCColor(255, 0, 0);
		} else {
			// Each triplet entry is one channel in red, green, blue order, for example {0, 128,
			// 255}.
			m_color = new MCColor(rgb[0], rgb[1], rgb[2]);
		}
		m_colorFunction = new ColorFunction(getColor(), getLevelType().getColor());
	}

	public String getName() {
		return m_eventType.getName();
	}

	public UIModel getModel() {
		return m_uiLevelType.getUIModel();
	}

	public boolean isVisible() {
		return m_visible;
	}

	public void setVisible(boolean visible) {
		m_visible = visible;
	}

	public void loadDialogSettings(IDialogSettings parentSettings) {
		// With a null parent or unnamed event nothing is read, and the current visibility and
		// colour are kept.
		if (parentSettings != null && getName() != null) {
			IDialogSettings settings = parentSettings.getSection(getName());
			if (settings == null) {
				settings = parentSettings.addNewSection(getName());
			}
			String v = settings.get(VISIBLE);
			if (v != null) {
				// Only the exact string "true" restores visibility; any other stored value hides
				// the event.
				setVisible(Boolean.TRUE.toString().equals(v));
			}
			getColor().loadDialogSettings(settings);
		}
	}

	public void saveDialogSettings(IDialogSettings parentSettings) {
		if (parentSettings != null && getName() != null) {
			IDialogSettings settings = parentSettings.getSection(getName());
			if (settings == null) {
				settings = parentSettings.addNewSection(getName());
			}
			settings.put(VISIBLE, isVisible());
			getColor().saveDialogSettings(settings);
		}
	}

	public boolean getVisible() {
		return m_visible;
	}

	public MCColor getColor() {
		return m_color;
	}

	public ArrayList getValueTypes() {
		return m_valueTypes;
	}

	public void addValueType(UIEventValueType type) {
		m_valueTypes.add(type);
	}

	public UILevelType getLevelType() {
		return m_uiLevelType;
	}

	/**
	 * Ordering by name means a sorted set holding these treats two event types with equal names as
	 * one. Non-event-type arguments compare as equal.
	 */
	public int compareTo(Object other) {
		if (other instanceof UIEventType) {
			return getName().compareTo(((UIEventType) other).getName());
		} else {
			return 0;
		}
	}

	public String getDescription() {
		return m_eventType.getDescription();
	}

	public ColorFunction getEventColorFunction() {
		return m_colorFunction;
	}

	public EventType getEventType() {
		return m_eventType;
	}

}
