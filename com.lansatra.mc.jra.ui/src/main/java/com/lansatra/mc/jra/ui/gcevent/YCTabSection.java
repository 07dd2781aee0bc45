/*
 * Builds the tabbed panel for a young-collection GC event: a general tab, a young-collection tab
 * and a pause-time tab, with the outer section titled in initializeSection.
 */
package com.lansatra.mc.jra.ui.gcevent;

import com.lansatra.mc.core.ui.TabSectionPart;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class YCTabSection extends TabSectionPart {

	public YCTabSection(Composite parent, FormToolkit toolkit, int style, String sectionIdentifier) {
		super(parent, toolkit, style, sectionIdentifier);
	}

	/**
	 * @see com.lansatra.mc.core.ui.TabSectionPart#initTabFolder(org.eclipse.swt.custom.CTabFolder)
	 */
	public void initTabFolder(CTabFolder tabFolder) {
		GCSection gcSection = new GCSection(tabFolder, m_toolkit, Section.NO_TITLE, "gcevent.general");
		addTabSection(gcSection, Messages.GCSection_GENERAL_TAB_TITLE);
		
		// No style is passed here because YoungCollectionSection always uses NO_TITLE in its own
		// constructor.
		YoungCollectionSection ycSection = new YoungCollectionSection(tabFolder, m_toolkit, "gcevent.youngcollection");
		addTabSection(ycSection, Messages.YoungCollectionSection_YOUNG_COLLECTION_TAB_TITLE);
		
		PauseTimeSection pauseTimeSection= new PauseTimeSection(tabFolder, m_toolkit, Section.NO_TITLE, "gcevent.pausetime");
		// The pause-time tab reuses the title message of the old-collection panel and the same
		// section identifier used in OCTabSection.
		addTabSection(pauseTimeSection, Messages.OldCollectionSection_PAUSE_TIME_TAB_TITLE);
	}

	/**
	 * @see com.lansatra.mc.core.ui.TabSectionPart#initializeSection(org.eclipse.ui.forms.widgets.Section)
	 */
	protected void initializeSection(Section section) {
		section.setText(Messages.YoungCollectionSection_YOUN_COLLECTION_SECTION_TITLE);
	}

}
