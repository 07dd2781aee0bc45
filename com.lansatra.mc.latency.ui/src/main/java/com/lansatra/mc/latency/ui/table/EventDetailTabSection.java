/*
 * Details page section for one selected event, showing general, property and stack trace sections
 * as tabs. The constructor ignores its sectionStyle argument and always uses a titled, expanded
 * section. initTabFolder creates the three sections with untitled style, and each one is
 * registered under its localized tab label. Only the properties section receives the plugin's
 * dialog settings.
 */
package com.lansatra.mc.latency.ui.table;

import com.lansatra.mc.core.ui.TabSectionPart;
import com.lansatra.mc.latency.ui.LatencyPlugin;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Master page for an Event sub page
 *
 */
public class EventDetailTabSection extends TabSectionPart {

	/**
	 * sectionStyle is not used; every instance gets TITLE_BAR with EXPANDED.
	 */
	public EventDetailTabSection(Composite parent, FormToolkit toolkit, int sectionStyle, String sectionIdentifier) {
		super(parent, toolkit, Section.TITLE_BAR | Section.EXPANDED, sectionIdentifier);
	}

	/* (non-Javadoc)
	 * @see com.lansatra.mc.core.ui.TabSectionPart#initTabFolder(org.eclipse.swt.custom.CTabFolder)
	 */
	@Override
	protected void initTabFolder(CTabFolder tabFolder) {
		
		GeneralSection sectionPart = new GeneralSection(tabFolder, m_toolkit, false,
				Section.NO_TITLE, "latency.table.general");
		addTabSection(sectionPart, Messages.EventDetailTabSection_TITLE_GENERAL_SECTION_TEXT);
		
		// The properties section also gets the plugin's dialog settings.
		EventPropertiesSection dataSection = new EventPropertiesSection(tabFolder, m_toolkit,
				Section.NO_TITLE, "latency.table.data", //$NON-NLS-1$
				LatencyPlugin.getDefault().getMCDialogSettings());
		addTabSection(dataSection, Messages.EventDetailTabSection_TITLE_PROPERTIES_SECTION_TEXT);
		
		StackTraceSection stackTraceSection = new StackTraceSection(tabFolder, m_toolkit,Section.NO_TITLE,
				"latency.table.stacktrace");
		addTabSection(stackTraceSection , Messages.EventDetailTabSection_TITLE_STACK_TRACE_SECTION_TEXT);
	}

	/* (non-Javadoc)
	 * @see com.lansatra.mc.core.ui.TabSectionPart#initializeSection(org.eclipse.ui.forms.widgets.Section)
	 */
	@Override
	protected void initializeSection(Section section) {
		// Sets the outer title; the inner tab sections carry no title of their own.
		section.setText(Messages.EventDetailTabSection_TITLE_DETAILS_SECTION_TEXT);
	}

}
