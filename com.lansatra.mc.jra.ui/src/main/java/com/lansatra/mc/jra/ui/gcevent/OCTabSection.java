/*
 * Builds the tabbed panel for an old-collection GC event. initTabFolder creates five child
 * sections on the tab folder and registers each one with addTabSection, and initializeSection
 * gives the outer section its title. Every child is created with the NO_TITLE style, so the tab
 * label supplied here is the only caption it shows.
 */
package com.lansatra.mc.jra.ui.gcevent;

import com.lansatra.mc.core.ui.TabSectionPart;
import com.lansatra.mc.ui.model.fields.MethodField;
import com.lansatra.mc.jra.ui.JRAPlugin;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class OCTabSection extends TabSectionPart {

	public OCTabSection(Composite parent, FormToolkit toolkit, int style, String sectionIdentifier) {
		super(parent,toolkit, style, sectionIdentifier);
	}

	/**
	 * @see com.lansatra.mc.core.ui.TabSectionPart#initTabFolder(org.eclipse.swt.custom.CTabFolder)
	 */
	protected void initTabFolder(CTabFolder tabFolder) {
		int style = Section.NO_TITLE;
		
		// The identifiers gcevent.general and gcevent.pausetime are also used by YCTabSection for
		// the same section types, so both panels share those names.
		GCSection gcSection = new GCSection(tabFolder, m_toolkit, style, "gcevent.general");
		addTabSection(gcSection, Messages.GCSection_GENERAL_TAB_TITLE);
		
		CallTreeSection callTreeSectionSection= new CallTreeSection(tabFolder, m_toolkit, style, "gcevent.calltree", new MethodField(0));
		addTabSection(callTreeSectionSection, Messages.GCSection_GC_METHOD_CALL_TREE_TAB_TITLE);
		
		OldCollectionSection oldCollectionSection = new OldCollectionSection(tabFolder, m_toolkit, style, "gcevent.oldcollection");
		addTabSection(oldCollectionSection, Messages.OldCollectionSection_OLD_COLLECTION_TAB_TITLE);
		
		// Only the cache list section receives the plugin's dialog settings; the other four are
		// built without them.
		CacheListSection cacheListSection = new CacheListSection(tabFolder, m_toolkit, style, "gcevent.cachelists", JRAPlugin.getDefault().getMCDialogSettings());
		addTabSection(cacheListSection, Messages.OldCollectionSection_TAB_CAHCHE_LIST_TITLE);
		
		PauseTimeSection pauseTimeSection= new PauseTimeSection(tabFolder, m_toolkit, style, "gcevent.pausetime");
		addTabSection(pauseTimeSection, Messages.OldCollectionSection_PAUSE_TIME_TAB_TITLE);
	}
	
	/**
	 * @see com.lansatra.mc.core.ui.TabSectionPart#initializeSection(org.eclipse.ui.forms.widgets.Section)
	 */
	protected void initializeSection(Section section) {
		section.setText(Messages.OldCollectionSection_OLD_COLLECTIONS_SECTION_TITLE);
	}
	
}
