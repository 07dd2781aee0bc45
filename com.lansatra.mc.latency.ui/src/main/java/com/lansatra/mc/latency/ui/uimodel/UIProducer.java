/*
 * Wraps a model producer for the UI, holding its level types in a sorted set together with an
 * expanded flag. Settings are kept in a section named after the producer. Loading first resets
 * every event type's visibility from a default-hidden flag, then lets each level type apply its
 * own stored values, so per-level settings override that default. Saving writes only the expanded
 * flag and delegates to the level types. Producers order by id in reverse.
 */
package com.lansatra.mc.latency.ui.uimodel;

import com.lansatra.jra.model.la.Producer;
import com.lansatra.mc.core.ui.UISettable;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jface.dialogs.IDialogSettings;

public class UIProducer implements UISettable, Comparable {
	public final static String JROCKIT_PRODUCER = "JRockit"; //$NON-NLS-1$
	private static final String EXPANDED = "expanded"; //$NON-NLS-1$
	private static final String DEFAULT_HIDDEN = "default.hidden.eventtypes"; //$NON-NLS-1$
	
	private final Producer m_producer;
	/**
	 * A TreeSet with no comparator, so every added UILevelType must be Comparable, and elements
	 * that compare equal are kept only once.
	 */
	private final Set m_levelTypes = new TreeSet();
	private boolean m_expanded;


	public UIProducer(Producer producer) {
		super();
		m_producer = producer;
	}
	
	public Producer getProducer() {
		return m_producer;
	}

	public String getName() {
		return m_producer.getName();
	}

	public Collection getLevelTypes() {
		return m_levelTypes;
	}
	
	public void addLevelType(UILevelType uiLevelType) {
		m_levelTypes.add(uiLevelType);
	}


	public void loadDialogSettings(IDialogSettings parentSettings) {
		// Without a name there is no section key, so nothing is loaded.
		if (parentSettings == null || getName() == null) {
			return;
		}
		IDialogSettings settings = parentSettings.getSection(getName());
		if (settings == null) {
			settings = parentSettings.addNewSection(getName());
		}
		m_expanded = settings.getBoolean(EXPANDED);
		// An absent key reads as false, so event types default to visible.
		boolean defaultHidden = settings.getBoolean(DEFAULT_HIDDEN);
		for (Iterator it = getLevelTypes().iterator(); it.hasNext(); ) {
			UILevelType uiLevelType = (UILevelType) it.next();
			for (Iterator it2 = uiLevelType.getEventTypes().iterator(); it2.hasNext(); ) {
				UIEventType type = (UIEventType) it2.next();
				type.setVisible(!defaultHidden);
			}
			// Runs after the reset above, so the level type's stored settings win over the
			// default-hidden flag.
			uiLevelType.loadDialogSettings(settings);
		}
	}
	
	public boolean isExpanded() {
		return m_expanded;
	}
	
	public void setExpanded(boolean expanded) {
		m_expanded = expanded;
	}

	public void saveDialogSettings(IDialogSettings parentSettings) {
		if (parentSettings == null || getName() == null) {
			return;
		}
		IDialogSettings settings = parentSettings.getSection(getName());
		if (settings == null) {
			settings = parentSettings.addNewSection(getName());
		}
		settings.put(EXPANDED, m_expanded);
		for (Iterator it = getLevelTypes().iterator(); it.hasNext(); ) {
			UILevelType uiLevelType = (UILevelType) it.next();
			uiLevelType.saveDialogSettings(settings);
		}
	}

	/**
	 * Compares the other id against this one, which reverses the order: with ids 1 and 2, the
	 * producer with id 2 sorts first. Non-producers compare as equal.
	 */
	public int compareTo(Object other) {
		if (other instanceof UIProducer) {
			UIProducer p = (UIProducer) other;
			return (p.getProducer().getId()
					.compareTo(getProducer().getId()));
		}
		return 0;
	}
}
