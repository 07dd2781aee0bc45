package com.lansatra.mc.latency.ui.uimodel;

import com.lansatra.jra.model.JRAThread;
import com.lansatra.jra.model.JRAThreadGroup;
import com.lansatra.jra.model.Recording;
import com.lansatra.jra.model.la.EventType;
import com.lansatra.jra.model.la.Level;
import com.lansatra.jra.model.la.Model;
import com.lansatra.jra.model.la.Producer;
import com.lansatra.jra.model.la.values.IValueDescriptor;
import com.lansatra.jra.model.range.IRange;
import com.lansatra.jra.model.range.IRangeHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class is used to build the ui components from a LA model.
 * 
 * The following lists are updated with new items.
 * <li>The UIComponents m_threads list is updated with UIThread 's.</li>
 * @see UIComponents
 */
public class UIComponentBuilder {

	private final Recording m_recording;

	private final UIModel m_uiModel;

	private final HashMap m_eventTypeMap = new HashMap();

	private final HashMap m_threadMap = new HashMap();

	private final HashMap m_levelMap = new HashMap();

	private final ArrayList m_levelInstances = new ArrayList(200);

	public UIComponentBuilder(UIModel uiModel, Recording recording) {
		m_recording = recording;
		m_uiModel = uiModel;
	}

	private Model getLAModel() {
		return m_recording.getLatencyModel();
	}

	/**
	 * adds all producers to the ui and triggers all its levels etc to add.
	 */
	private void addProducers(UIComponents uiComponents) {
		for (Iterator itProducer = getLAModel().getProducers().iterator(); itProducer.hasNext();) {
			Producer producer = (Producer) itProducer.next();

			UIProducer uiProducer = new UIProducer(producer);
			uiComponents.getProducers().add(uiProducer);
			addLevelTypes(uiComponents, uiProducer);
			addEventTypes(uiComponents, uiProducer);
		}
	}

	/**
	 * Only Level keys with IRangeHolder values whose level already has a UILevelType become
	 * instances, and other entries are skipped. Every instance made here is also kept in
	 * m_levelInstances.
	 */
	private Collection createUILevelInstances(Map map, IRange range) {
		ArrayList uiLevelInstances = new ArrayList(map.keySet().size());
		for (Iterator it = map.keySet().iterator(); it.hasNext();) {
			Object key = it.next();
			Object value = map.get(key);
			if (key instanceof Level && value instanceof IRangeHolder) {
				Object levelType = m_levelMap.get(key);
				if (levelType instanceof UILevelType) {
					UILevelInstance uiLevelInstance = new UILevelInstance(
						(UILevelType) levelType, range, (IRangeHolder) value);
					uiLevelInstances.add(uiLevelInstance);
					m_levelInstances.add(uiLevelInstance);
				}
			}
		}
		return uiLevelInstances;
	}

	/**
	 * Adds all threads to the ui components and builds structures for groups
	 * etc.
	 */
	private void addThreads(UIComponents uiComponents) {
		for (Iterator it = m_recording.getThreadInfo().getThreads().iterator(); it.hasNext();) {
			long start = Long.MAX_VALUE;
			long end = Long.MIN_VALUE;
			JRAThread t = (JRAThread) it.next();
			start = Math.min(t.getStartTime(), start);
			end = Math.max(t.getEndTime(), end);
			UIThread uiThread = new UIThread(t);
			m_threadMap.put(t, uiThread);
			uiThread.addLevelInstances(createUILevelInstances(t.getThreadObjectsMap(), uiThread
				.getRange()));
		}
		Iterator groups = m_recording.getThreadInfo().getThreadGroups().iterator();
		ArrayList threadGroups = new ArrayList(m_recording.getThreadInfo().getThreadGroups().size());
		while (groups.hasNext()) {
			JRAThreadGroup group = (JRAThreadGroup) groups.next();
			UIThreadGroup uIThreadGroup = new UIThreadGroup(group);
			threadGroups.add(uIThreadGroup);
			for (Iterator groupsIT = group.getThreads().iterator(); groupsIT.hasNext();) {
				// Group members that have no UIThread in m_threadMap are skipped.
				UIThread t = (UIThread) m_threadMap.get(groupsIT.next());
				if (t != null) {
					uIThreadGroup.addThread(t);
				}
			}
		}
		uiComponents.setThreadGroups(threadGroups);
		// Thread order follows the HashMap values, not the recording.
		uiComponents.setThreads(m_threadMap.values());
	}

	/**
	 * Adds level types which are the headers for events.
	 * 
	 * @param uiComponents
	 * @param uiProducer
	 */
	private void addLevelTypes(UIComponents uiComponents, UIProducer uiProducer) {
		for (Iterator it = uiProducer.getProducer().getLevels().iterator(); it.hasNext();) {
			Level level = (Level) it.next();
			UILevelType uiLevelType = new UILevelType(level, m_uiModel);
			m_levelMap.put(level, uiLevelType);
			uiProducer.addLevelType(uiLevelType);
		}
	}

	/**
	 * every event type is mapped to a level type and added together. every event
	 * type is mapped in a Map.
	 * 
	 * @param uiComponents
	 * @param uiProducer
	 */
	private void addEventTypes(UIComponents uiComponents, UIProducer uiProducer) {
		for (Iterator it = uiProducer.getProducer().getEventTypes().iterator(); it.hasNext();) {
			EventType eventType = (EventType) it.next();

			// The level must already be in m_levelMap. addLevelTypes for the same producer runs
			// just before this.
			UILevelType uiLevelType = (UILevelType) m_levelMap.get(eventType.getLevel());

			UIEventType uiEventType = new UIEventType(eventType, uiLevelType);
			// The user data lets TooltipVisitor get the UIEventType back from an Event's type.
			eventType.setUserData(uiEventType);

			uiLevelType.addEventType(uiEventType);
			m_eventTypeMap.put(eventType, uiEventType);

			addValueTypes(uiComponents, uiEventType);
		}
	}

	private void addValueTypes(UIComponents uiComponents, UIEventType uiEventType) {
		EventType eventType = uiEventType.getEventType();
		IValueDescriptor[] valueTypes = eventType.getValueDescriptor();
		for (int n = 0; n < valueTypes.length; n++) {
			// n records each value's position in the descriptor array.
			UIEventValueType uiEventValueType = new UIEventValueType(uiEventType, valueTypes[n], n);
			uiComponents.getValueTypes().add(uiEventValueType);
			uiEventType.addValueType(uiEventValueType);
		}
	}

	/**
	 * this maps all model components to ui components. this is top down.
	 * 
	 * @param uiComponents
	 */
	public void populate(UIComponents uiComponents) {
		// Producers must come first, because they fill m_levelMap. Thread and GC level instances
		// are built from that map, and levels missing from it are dropped.
		addProducers(uiComponents);
		addThreads(uiComponents);
		UIGarbageCollector uiGarbageCollector = new UIGarbageCollector();
		uiGarbageCollector.addLevelInstances(createUILevelInstances(getLAModel().getGC()
			.getRangeHolderMap(), getUIModel().getRangeMananger().getTotalRange()));
		uiComponents.setGarbageCollector(uiGarbageCollector);
	}

	private UIModel getUIModel() {
		return m_uiModel;
	}
}
