/*
 * Shows a checklist of the event types in the recording's latency model and turns the checked
 * types into an event filter. createFieldEditors builds the description label and the sorted
 * checkbox table. setVisible fills the table the first time the part is shown, using a null viewer
 * input to mean "not loaded yet". createFilter then reads the checked rows, so it relies on
 * createFieldEditors having run first, because before that the viewer field is null.
 */
package com.lansatra.mc.latency.ui.wizard;

import com.lansatra.jra.model.Recording;
import com.lansatra.jra.model.la.EventFilter;
import com.lansatra.jra.model.la.EventFilterFactory;
import com.lansatra.jra.model.la.EventType;
import com.lansatra.jra.model.la.Producer;
import com.lansatra.mc.latency.ui.LatencyPlugin;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class EventTypeFilterPart extends FilterPart {
	private CheckboxTableViewer m_viewer;
	private Recording m_recording;

	protected static class EventTypeLabelProvider extends LabelProvider {
		/**
		 * Falls back to the undefined-event text both for an element that is not an EventType and
		 * for an event type with a null name, so a row never shows null.
		 */
		public String getText(Object element) {
			assert (element instanceof EventType);
			if (element instanceof EventType) {
				EventType eventType = (EventType) element;
				if (eventType.getName() != null) {
					return eventType.getName();
				}
			}
			return EventType.UNDEFINED_EVENT_DESCRIPTION;
		}
	}

	public EventTypeFilterPart(Recording recording) {
		super("Event Type Filter", "Select event types to keep.", FLAT);
		m_recording = recording;
	}

	public Image getImage() {
		return LatencyPlugin.getDefault().getImage("event-general-16.png");
	}

	public EventFilter createFilter() {
		Object[] elements = m_viewer.getCheckedElements();
		// When nothing is checked, no filter is returned, and the load page leaves this part out
		// when it combines the filters of the enabled parts.
		if (elements == null || elements.length == 0) {
			return null;
		}
		// Copies into a typed array because getCheckedElements returns Object[] while the factory
		// needs EventType[].
		EventType[] eventTypes = new EventType[elements.length];
		for (int n = 0; n < eventTypes.length; n++) {
			eventTypes[n] = (EventType) elements[n];
		}
		return EventFilterFactory.createEventTypeFilter(eventTypes, true);
	}

	protected void createFieldEditors() {
		Composite composite = getFieldEditorParent();
		GridData labelData = new GridData(SWT.FILL, SWT.FILL, false, true);
		Label label = new Label(composite, SWT.WRAP);
		label.setText(getDescription());
		label.setLayoutData(labelData);
		GridData viewerData = new GridData(SWT.FILL, SWT.FILL, true, true);
		m_viewer = CheckboxTableViewer.newCheckList(composite, SWT.BORDER | SWT.V_SCROLL);
		m_viewer.setContentProvider(new ArrayContentProvider());
		m_viewer.setLabelProvider(new EventTypeLabelProvider());
		// A plain ViewerSorter orders the rows by the text from the label provider.
		m_viewer.setSorter(new ViewerSorter());
		m_viewer.getTable().setLayoutData(viewerData);
		composite.setLayout(new GridLayout());
	}

	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// The input is set only once, so hiding and showing the part again keeps the user's checks
		// instead of rebuilding the list. The types of all producers are appended in turn, and a
		// type that two producers return appears twice.
		if (m_viewer.getInput() == null) {
			ArrayList<EventType> eventTypeList = new ArrayList<EventType>();
			Iterator producerIterator = m_recording.getLatencyModel().getProducers().iterator();
			while (producerIterator.hasNext()) {
				eventTypeList.addAll(((Producer) producerIterator.next()).getEventTypes());
			}
			m_viewer.setInput(eventTypeList);
		}
	}
}
