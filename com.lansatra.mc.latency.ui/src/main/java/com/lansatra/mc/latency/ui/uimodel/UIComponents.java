/*
 * Holds the latency view's UI model collections and fans change notifications out to registered
 * listeners. These collections are thread groups, threads, event types, level types, producers,
 * value types and one garbage-collector node. markComponentsDirty walks every render info
 * reachable from the thread groups and the garbage collector, flags it for redraw, and only then
 * notifies the listeners. Dialog settings are loaded and saved under one named section, with each
 * producer reading or writing its own part inside it. Thread lookups scan the thread collection
 * linearly and return the first match.
 */
package com.lansatra.mc.latency.ui.uimodel;

import com.lansatra.mc.core.ui.UISettable;
import com.lansatra.mc.latency.ui.renderer.RenderInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

import org.eclipse.jface.dialogs.IDialogSettings;

public class UIComponents implements UISettable {
	public static final String UI_COMPONENTS_SETTINGS = "latency.ui.components"; //$NON-NLS-1$
	/**
	 * Callback for model changes; structural carries the same flag given to markComponentsDirty,
	 * so true means sample infos were also flagged structurally dirty.
	 */
	public interface UIComponentChange {
		void onUIComponentChange(boolean structural);
	}

	private ArrayList m_threadGroups = new ArrayList();
	private Collection m_threads = new ArrayList(); // List of UIThread
	private Collection m_eventTypes = new ArrayList(); // List of
														// UIEventType
	private Collection m_LevelTypes = new ArrayList(); // List of UILevelType
	/**
	 * A TreeSet keeps producers sorted, so they must be mutually comparable, and settings load and
	 * save visit them in that sorted order.
	 */
	private TreeSet m_producer = new TreeSet();
	private UIGarbageCollector m_garbageCollector = new UIGarbageCollector();
	private ArrayList m_listeners = new ArrayList(5);
	private Collection m_uiEventValueTypes = new ArrayList(50);
	/**
	 * Event total; it is only changed through setCount and is not derived from the collections
	 * here.
	 */
	private int m_count;

	public UIComponents() {
	}

	public int getEventsCount() {
		return m_count;
	}

	public void setCount(int count) {
		m_count = count;
	}

	public void addListener(UIComponentChange listener) {
		m_listeners.add(listener);
	}

	public void removeListener(UIComponentChange listener) {
		m_listeners.remove(listener);
	}

	/**
	 * Every render info always gets the non-structural flag; the sample info's structural flag is
	 * only set when structural is true, so a false call never clears an earlier structural mark.
	 */
	public void markComponentsDirty(boolean structural) {
		Iterator it = m_threadGroups.iterator();
		while (it.hasNext()) {
			UIThreadGroup uiThreadGroup = (UIThreadGroup) it.next();
			if (structural) {
				uiThreadGroup.getRenderInfo().getSampleComponent().getSampleInfo().setStructuralDirty(true);
			}
			uiThreadGroup.getRenderInfo().setNonStructuralDirty(true);

			Iterator tIt = uiThreadGroup.getThreads().iterator();
			while (tIt.hasNext()) {
				UIThread uiThread = (UIThread) tIt.next();
				if (structural) {
					uiThread.getRenderInfo().getSampleComponent().getSampleInfo().setStructuralDirty(true);
				}
				uiThread.getRenderInfo().setNonStructuralDirty(true);
				// Level instances hanging off each thread are flagged through the same helper that
				// handles the garbage collector's instances.
				markLevelInstancesStructuralDirty(uiThread.getLevelInstances(), structural);
			}
			// Thread groups may own render infos beyond their threads' ones, and these are flagged
			// the same way.
			tIt = uiThreadGroup.getRenderInfos().iterator();
			while (tIt.hasNext()) {
				RenderInfo renderInfo = (RenderInfo) tIt.next();
				if (structural) {
					renderInfo.getSampleComponent().getSampleInfo().setStructuralDirty(true);
				}
				renderInfo.setNonStructuralDirty(true);
			}

		}
		// The garbage collector's even and odd render infos share one sampler, so that sampler is
		// flagged once rather than per render info.
		getGarbageCollector().getEvenRenderInfo().setNonStructuralDirty(true);
		getGarbageCollector().getOddRenderInfo().setNonStructuralDirty(true);
		if (structural) {
			getGarbageCollector().getSampler().getSampleInfo().setStructuralDirty(structural);
		}
		markLevelInstancesStructuralDirty(getGarbageCollector().getLevelInstances(), structural);
		// Listeners are notified last, so any redraw they start already sees every flag set.
		fireChange(structural);
	}

	public void markLevelInstancesStructuralDirty(Collection instances, boolean structural) {
		Iterator it = instances.iterator();
		while (it.hasNext()) {
			UILevelInstance uiLevelInstance = (UILevelInstance) it.next();
			if (structural) {
				uiLevelInstance.getRenderInfo().getSampleComponent().getSampleInfo().setStructuralDirty(true);
			}
			uiLevelInstance.getRenderInfo().setNonStructuralDirty(true);
		}
	}

	public void fireChange(boolean structural) {
		// The listener list is iterated directly, so a listener must not add or remove listeners
		// from inside its callback.
		Iterator it = m_listeners.iterator();
		while (it.hasNext()) {
			UIComponentChange f = (UIComponentChange) it.next();
			f.onUIComponentChange(structural);
		}
	}

	public Collection getThreadGroups() {
		return m_threadGroups;
	}

	void setThreads(Collection threads) {
		m_threads = threads;
	}

	public void setEventTypes(Collection eventTypes) {
		m_eventTypes = eventTypes;
	}

	public void setThreadGroups(ArrayList threadGroups) {
		m_threadGroups = threadGroups;
	}

	public void setLevelTypes(Collection collection) {
		m_LevelTypes = collection;
	}

	public Collection getLevelTypes() {
		return m_LevelTypes;
	}

	public UIGarbageCollector getGarbageCollector() {
		return m_garbageCollector;
	}

	public Collection getProducers() {
		return m_producer;
	}

	public Collection getThreads() {
		return m_threads;
	}

	public Collection getEventTypes() {
		return m_eventTypes;
	}

	public void loadDialogSettings(IDialogSettings parentSettings) {
		// Reuses the existing section or creates an empty one, so the first load with no stored
		// settings still hands producers a non-null section.
		IDialogSettings settings = parentSettings.getSection(UI_COMPONENTS_SETTINGS);
		if (settings == null) {
			settings = parentSettings.addNewSection(UI_COMPONENTS_SETTINGS);
		}
		for (Iterator it = getProducers().iterator(); it.hasNext();) {
			UIProducer p = (UIProducer) it.next();
			p.loadDialogSettings(settings);
		}
	}

	public UIThread getThreadByJavaId(long id) {
		// Zero is treated as "no id" and returns null without scanning.
		if (id != 0) {
			for (Iterator it = m_threads.iterator(); it.hasNext();) {
				UIThread uiThread = (UIThread) it.next();
				// Comparison is by value through a boxed Long, so the thread's Java id must be a
				// Long for a match.
				if (uiThread.getThread().getJavaId().equals(new Long(id))) {
					return uiThread;
				}
			}
		}
		return null;
	}

	public UIThread getThreadByVMThreadIndex(Integer index) {
		// A null or zero index means "no index" and short-circuits to null.
		if (index != null && index.intValue() != 0) {
			for (Iterator it = m_threads.iterator(); it.hasNext();) {
				UIThread uiThread = (UIThread) it.next();
				if (index.equals(uiThread.getThread().getIndex())) {
					return uiThread;
				}
			}
		}
		return null;
	}

	public UIThread getThreadByPlatformId(Integer id) {
		// A null or zero platform id is treated as absent, as in the other lookups.
		if (id != null && id.intValue() != 0) {
			for (Iterator it = m_threads.iterator(); it.hasNext();) {
				UIThread uiThread = (UIThread) it.next();
				if (id.equals(uiThread.getThread().getPlatformId())) {
					return uiThread;
				}
			}
		}
		return null;
	}

	public void saveDialogSettings(IDialogSettings parentSettings) {
		// Mirrors loadDialogSettings, so both use the same section name and producer order.
		IDialogSettings settings = parentSettings.getSection(UI_COMPONENTS_SETTINGS);
		if (settings == null) {
			settings = parentSettings.addNewSection(UI_COMPONENTS_SETTINGS);
		}
		for (Iterator it = getProducers().iterator(); it.hasNext();) {
			UIProducer p = (UIProducer) it.next();
			p.saveDialogSettings(settings);
		}
	}

	public void setGarbageCollector(UIGarbageCollector uiGarbageCollector) {
		m_garbageCollector = uiGarbageCollector;
	}

	public void dispose() {
		// Only listeners are dropped; the model collections stay intact.
		m_listeners.clear();
	}

	public Collection getValueTypes() {
		return m_uiEventValueTypes;
	}

}
