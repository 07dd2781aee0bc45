/*
 * Wraps one model level for display, holding the event types that belong to it in name order. It
 * carries a fixed light-grey colour and an expanded flag. Settings live in a section named after
 * the level, and loading or saving cascades into each event type so that they nest beneath it.
 */
package com.lansatra.mc.latency.ui.uimodel;

import com.lansatra.jra.model.la.Level;
import com.lansatra.mc.dtrace.events.code.MCColor;
import com.lansatra.mc.core.ui.UISettable;

import java.awt.Color;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jface.dialogs.IDialogSettings;

public class UILevelType implements UISettable, Comparable {

	private static final String EXPANDED = "expanded"; //$NON-NLS-1$
	private final Level m_level;
	/**
	 * Sorted by UIEventType.compareTo, so an event type whose name is already present is not added
	 * again.
	 */
	private final Set m_eventTypes = new TreeSet(); // List of UIEventType
	private final MCColor m_color = new MCColor(new Color(230, 230, 230));
	private final UIModel m_model; // Backpointer
	private boolean m_expanded = false;

	public UILevelType(Level level, UIModel model) {
		m_level = level;
		m_model = model;
	}

	public Level getLevel() {
		return m_level;
	}

	public UIModel getUIModel() {
		return m_model;
	}

	public Collection getEventTypes() {
		return m_eventTypes;
	}

	public String getName() {
		return m_level.getName();
	}

	public void addEventType(UIEventType uiEventType) {
		m_eventTypes.add(uiEventType);
	}

	public void loadDialogSettings(IDialogSettings parentSettings) {
		// Without a parent section or a level name nothing is read and the current state is kept.
		if (parentSettings == null || getName() == null) {
			return;
		}
		IDialogSettings settings = parentSettings.getSection(getName());
		if (settings == null) {
			settings = parentSettings.addNewSection(getName());
		}
		// Unlike the event types' visibility, the expanded flag is always overwritten from the
		// stored entry, even when none was saved before.
		m_expanded = settings.getBoolean(EXPANDED);
		getColor().loadDialogSettings(settings);
		// Event types receive this level's section, so their settings sit one level deeper, for
		// example under level name then event name.
		for (Iterator it = getEventTypes().iterator(); it.hasNext();) {
			UIEventType uiEventType = (UIEventType) it.next();
			uiEventType.loadDialogSettings(settings);
		}
	}

	public void saveDialogSettings(IDialogSettings parentSettings) {
		if (parentSettings == null || getName() == null) {
			return;
		}
		IDialogSettings settings = parentSettings.getSection(getName());
		if (settings == null) {
			settings = parentSettings.addNewSection(getName());
		}
		// Stored before the children so the level section exists for them to nest in.
		settings.put(EXPANDED, m_expanded);
		getColor().saveDialogSettings(settings);
		for (Iterator it = getEventTypes().iterator(); it.hasNext();) {
			UIEventType uiEventType = (UIEventType) it.next();
			uiEventType.saveDialogSettings(settings);
		}
	}

	public boolean isExpanded() {
		return m_expanded;
	}

	public void setExpanded(boolean expanded) {
		m_expanded = expanded;
	}

	public MCColor getColor() {
		return m_color;
	}

	/**
	 * Level types order by name; any other object compares as equal.
	 */
	public int compareTo(Object other) {
		if (other instanceof UILevelType) {
			return getName().compareTo(((UILevelType) other).getName());
		} else {
			return 0;
		}
	}
}
