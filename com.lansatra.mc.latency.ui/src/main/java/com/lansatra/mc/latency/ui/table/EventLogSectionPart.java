/*
 * Event log section with two tabs: the event table master-detail view and the event value
 * breakdown. The input provider given to the constructor goes only to the table tab. Each
 * initTabFolder call creates one new VisibilityVisitor and passes it to both tab sections.
 */
package com.lansatra.mc.latency.ui.table;

import com.lansatra.mc.core.ui.TabSectionPart;
import com.lansatra.mc.latency.ui.table.values.EventValueSectionPart;
import com.lansatra.mc.latency.ui.uimodel.VisibilityVisitor;

import org.eclipse.jface.viewers.IInputProvider;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Tab section part with the event table and the event value sections,
 * sharing one visibility filter.
 */
public class EventLogSectionPart extends TabSectionPart  {

	/**
	 * Handed to the table tab on every initTabFolder call.
	 */
	private final IInputProvider m_provider;

	public EventLogSectionPart(IInputProvider provider, Composite parent, FormToolkit formToolkit,
			String sectionIdentifier) {
		super(parent, formToolkit, Section.TITLE_BAR | Section.EXPANDED, sectionIdentifier);
		m_provider = provider;

	}

	protected void initTabFolder(CTabFolder eventLogFolder) {

		// A new filter is created on each call, so it is shared only by the two tabs created in
		// that call.
		VisibilityVisitor filter = new VisibilityVisitor();
				
		EventTableMasterDetailSection etmds = new EventTableMasterDetailSection(filter, m_provider, eventLogFolder, getFormToolkit(),"event.table.master.detail");
		addTabSection(etmds, Messages.EventLogSectionPart_EVENT_TABLE_NAME_TEXT);
	
		EventValueSectionPart p = new EventValueSectionPart(filter,
				eventLogFolder, getFormToolkit(), "latency.events.values"); //$NON-NLS-1$
		addTabSection(p, Messages.EventLogSectionPart_ADVANCED_VENET_PROPRY_BREAKDOWN);
	}

	@Override
	protected void initializeSection(Section section) {
		section.setText(Messages.EventLogSectionPart_EVENT_LOG_TEXT);
	}

}
